package com.gardenor.fmradioplayer;

import android.view.View;

class ViewClickListener implements ViewActionListener {

	final CWFMRadioPlayer player;
		
	ViewClickListener (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	/**
	 * The view, held time and repeat count are ignored; every action steps backward.
	 */
	public void onViewAction(View view, long heldTime, int repeatCount) {
		player.stepBackward(false);
	}
	
}
