/*
 * Handler bound to the main looper whatever thread builds it, holding the player for the timers it
 * runs.
 */
package com.gardenor.fmradioplayer;

import android.os.Handler;
import android.os.Looper;

/**
 * The player's handler on the main thread: its timers (elapsed time, scan polls, power settle)
 * are posted here.
 */
class UiHandler extends Handler {

	final CWFMRadioPlayer player;

	UiHandler (CWFMRadioPlayer player)
	{
		// Looper.getMainLooper keeps its callbacks on the UI thread even if it is built from a
		// worker thread.
		super(Looper.getMainLooper());
		this.player = player;
	}
}
