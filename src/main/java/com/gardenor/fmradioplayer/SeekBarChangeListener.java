/*
 * Seek arc listener that turns user-driven progress changes into tuning on the player.
 */
package com.gardenor.fmradioplayer;

class SeekBarChangeListener implements SeekArcListener {

	final CWFMRadioPlayer player;
		
	SeekBarChangeListener (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	@Override
	public void onStartTrackingTouch(CWSeekArc seekBar) {
	}
	
	@Override
	public void onProgressChanged(CWSeekArc seekBar, int progress, boolean fromUser) {
	  // Changes made by code are ignored; only the user's changes set tuneSeekArc and tune.
	  if ( fromUser ) {
		  player.tuneSeekArc.setProgress(progress);
		  player.tuneByProgress( progress);
	  }
	}
	
	@Override
	public void onStopTrackingTouch(CWSeekArc seekBar) {
	  }
	
}
