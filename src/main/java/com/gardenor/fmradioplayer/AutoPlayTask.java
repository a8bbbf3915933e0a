/*
 * Runnable that, when run, calls the player's showProgressDialog with true.
 */
package com.gardenor.fmradioplayer;

class AutoPlayTask implements Runnable {

	final CWFMRadioPlayer player;
		
	AutoPlayTask (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void run()
	{
		player.showProgressDialog(true);
	}
	
}
