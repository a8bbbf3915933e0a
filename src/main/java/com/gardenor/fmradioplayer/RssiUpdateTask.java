/*
 * Runnable that reads the native signal strength, shows it as text in the player's stereoLabel,
 * and posts the player's timerRunnable one second later.
 */
package com.gardenor.fmradioplayer;

class RssiUpdateTask implements Runnable {

	final CWFMRadioPlayer player;
		
	RssiUpdateTask (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void run()
	{
		int rssi = CWFMRadioNative.getRssiByFrequencyNative();
	    player.stereoLabel.setText("rssi="+rssi);
	    player.mHandler.postDelayed(player.timerRunnable, 1000);
	}
}
