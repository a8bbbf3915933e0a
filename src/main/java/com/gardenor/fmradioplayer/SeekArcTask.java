/*
 * Runnable that carries one progress update for a CWSeekArc. setup lets the same instance be
 * refilled with a new id, progress and flag.
 */
package com.gardenor.fmradioplayer;

class SeekArcTask implements Runnable {

	final CWSeekArc seekArc;
	private int mId;
	private int progress;
	private boolean fromUser;
		
	SeekArcTask (CWSeekArc seekArc, int id, int progress, boolean fromUser)
	{
		this.seekArc = seekArc;
		this.mId = id;
		this.progress = progress;
		this.fromUser = fromUser;
	}
	
	public void run()
	{
	  	seekArc.updateProgress(mId, progress, fromUser);
	  	// After applying the update, the task records itself as the arc's pendingUpdater.
	  	seekArc.pendingUpdater = this;
	}
	
	public void setup(int id, int progress, boolean fromUser)
	{
		this.mId = id;
		this.progress = progress;
		this.fromUser = fromUser;
	}
}
