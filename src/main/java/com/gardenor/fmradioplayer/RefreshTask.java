/*
 * Runnable that, when run, calls the player's pollScanResult.
 */
package com.gardenor.fmradioplayer;

class RefreshTask implements Runnable {

	final CWFMRadioPlayer player;
		
	RefreshTask (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void run()
	{
	    player.pollScanResult();
	}
	
}
