/*
 * Dialog cancel listener that calls the player's refreshAfterScan when the dialog is cancelled.
 */
package com.gardenor.fmradioplayer;

import android.content.DialogInterface;

class StopCancelListener implements DialogInterface.OnCancelListener {

	final CWFMRadioPlayer player;
		
	StopCancelListener (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void onCancel(DialogInterface dialog)
	{
	  	player.refreshAfterScan();
	}
	
}
