/*
 * Broadcast receiver for the settings screen that recognizes media button presses. It logs which
 * key came in under the CWSettings tag and then aborts the broadcast, so no key takes effect here.
 */
package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

class SettingsMediaButtonReceiver extends BroadcastReceiver {

	final CWSettings settings;
		
	SettingsMediaButtonReceiver (CWSettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are left alone and are not aborted.
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			        int keyCode = event.getKeyCode();
			        // Play/pause and the headset hook share one log line; unlisted keys are not
			        // logged but are still aborted below.
			        switch (keyCode) {
			            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			            case KeyEvent.KEYCODE_HEADSETHOOK:
			            	Log.i("CWSettings", "onReceive(): KEYCODE_MEDIA_PLAY_PAUSE");
			                break;

			            case KeyEvent.KEYCODE_MEDIA_NEXT:
			            	Log.i("CWSettings", "onReceive(): KEYCODE_MEDIA_NEXT");
			                break;

			            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			            	Log.i("CWSettings", "onReceive(): KEYCODE_MEDIA_PREVIOUS");
			                break;

			            case KeyEvent.KEYCODE_MEDIA_STOP:
			            	Log.i("CWSettings", "onReceive(): KEYCODE_MEDIA_STOP");
			                break;
			            default:
			                break;
			        }

		        	// Keep other receivers from handling the media button.
		        	abortBroadcast();
		}
	}
	
}
