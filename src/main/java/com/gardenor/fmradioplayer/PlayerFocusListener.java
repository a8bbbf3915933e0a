/*
 * Audio focus listener for the player that takes no action on the four known focus changes. It
 * logs an error for any other code. If handling throws, it logs a warning and prints the stack
 * trace instead of letting the exception escape.
 */
package com.gardenor.fmradioplayer;

import android.media.AudioManager;
import android.util.Log;

class PlayerFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final CWFMRadioPlayer player;

	PlayerFocusListener (CWFMRadioPlayer player)
	{
		this.player = player;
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
			    Log.e("CWFMRadioPlayer", "Unknown audio focus change code");
			    break;
            }
        } catch(Exception ex) {
            Log.w("CWFMRadioPlayer", ">>onAudioFocusChange>>Exception ex="+ex);
            ex.printStackTrace();
        }
	}


}
