package com.gardenor.fmradioplayer;

import android.view.View;

class ViewClickListener implements ViewActionListener {

	final CWFMRadioPlayer player;
		
	ViewClickListener (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	/**
	 * The view, freq and preset are ignored; every action steps backward.
	 */
	public void onViewAction(View view, long freq, int preset) {
		player.stepBackward(false);
	}
	
}
