package com.gardenor.fmradioplayer;

class PlayerUpdateTask implements Runnable {

	final CWFMRadioPlayer player;
		
	PlayerUpdateTask (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	/**
	 * Lets waitForAudioStandby be posted to a Handler.
	 */
	public void run()
	{
	  	player.waitForAudioStandby();
	}
}
