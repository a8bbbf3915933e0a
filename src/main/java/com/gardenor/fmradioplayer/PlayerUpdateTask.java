package com.gardenor.fmradioplayer;

class PlayerUpdateTask implements Runnable {

	final CWFMRadioPlayer player;
		
	PlayerUpdateTask (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	/**
	 * Lets startPlaybackWhenReady be posted to a Handler.
	 */
	public void run()
	{
	  	player.startPlaybackWhenReady();
	}
}
