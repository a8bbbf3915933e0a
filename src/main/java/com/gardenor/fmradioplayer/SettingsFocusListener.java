/*
 * Audio focus listener for the settings screen that takes no action on the four known focus
 * changes. It logs an error under the CWSettings tag for any other code. If handling throws, it
 * logs a warning and prints the stack trace instead of letting the exception escape.
 */
package com.gardenor.fmradioplayer;

import android.media.AudioManager;
import android.util.Log;

class SettingsFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final CWSettings settings;

	SettingsFocusListener (CWSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
        try {
            switch (focusChange)
            {
            // Known focus changes are ignored.
		    case AudioManager.AUDIOFOCUS_GAIN:
		    case AudioManager.AUDIOFOCUS_LOSS:
		    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			    break;

		    default:
			    Log.e("CWSettings", "Unknown audio focus change code");
			    break;
            }
        } catch(Exception ex) {
            Log.w("CWSettings", ">>onAudioFocusChange>>Exception ex="+ex);
            ex.printStackTrace();
        }
	}


}
