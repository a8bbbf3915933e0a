/*
 * Dialog click listener that calls the player's refreshAfterScan for any button, whatever its
 * which value.
 */
package com.gardenor.fmradioplayer;

import android.content.DialogInterface;

class StopClickListener implements DialogInterface.OnClickListener {

	final CWFMRadioPlayer player;
		
	StopClickListener (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
	  	player.refreshAfterScan();
	}	
}
