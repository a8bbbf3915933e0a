/*
 * Receiver that asks for audio focus again for CWSettings, with that screen's own listener, only
 * when the action is ACTION_SCREEN_ON; any other action is ignored.
 */
package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen coming on makes the settings screen ask for audio focus again.
 */
class ScreenOnReceiver2 extends BroadcastReceiver {

	final CWSettings settings;

	ScreenOnReceiver2 (CWSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			RadioUtils.requestAudioFocus(settings, settings.audioFocusListener);
		}
	}
}
