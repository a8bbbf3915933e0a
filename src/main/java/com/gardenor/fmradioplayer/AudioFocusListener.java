/*
 * Receives audio focus changes from the AudioManager and writes an error log entry for any code
 * other than the four listed loss and gain values. The grid is stored at construction.
 */
package com.gardenor.fmradioplayer;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
  final CWPresetGridList grid;

  AudioFocusListener(CWPresetGridList grid)
  {
    this.grid = grid;
  }

  @Override
  public void onAudioFocusChange(int focusChange)
  {

      // The usual focus changes are accepted with no action; only other codes are logged.
      switch (focusChange)
      {
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        
        break;
      case AudioManager.AUDIOFOCUS_GAIN:
        break;
      default:
        // The catch writes a warning with the exception and prints its stack trace, so the
        // callback never throws.
        try
        {
            Log.e("CWPresetGridList", "Unknown audio focus change code");
        }catch(Exception e){
        	Log.w("CWPresetGridList", ">>onAudioFocusChange>>Exception ex=" + e);
			e.printStackTrace();
        }
      }
  }
}
