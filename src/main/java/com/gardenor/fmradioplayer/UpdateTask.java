/*
 * Runnable that, when run, calls the player's updateElapsedTime.
 */
package com.gardenor.fmradioplayer;

class UpdateTask implements Runnable {

	final CWFMRadioPlayer player;
		
	UpdateTask (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void run()
	{
	  	player.updateElapsedTime();
	}
	
}
