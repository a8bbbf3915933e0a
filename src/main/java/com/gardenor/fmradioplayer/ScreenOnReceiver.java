/*
 * Receiver that asks for audio focus again for the player, with the player's own listener, only
 * when the action is ACTION_SCREEN_ON; every other action is ignored.
 */
package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen coming on makes the player ask for audio focus again.
 */
class ScreenOnReceiver extends BroadcastReceiver {

	final CWFMRadioPlayer player;

	ScreenOnReceiver (CWFMRadioPlayer player)
	{
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			RadioUtils.requestAudioFocus(player, player.audioFocusListener);
		}
	}
}
