/*
 * Receiver that turns recording off for any intent it gets; the filter it is registered with
 * decides which storage events reach it, and MenuTest's eject broadcast stops a recording this
 * way.
 */
package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage ejected, unmounted or unmountable: a running recording stops.
 */
class MediaMountReceiver extends BroadcastReceiver {

	final CWFMRadioPlayer player;

	MediaMountReceiver (CWFMRadioPlayer player)
	{
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		player.setRecording(false);
	}
}
