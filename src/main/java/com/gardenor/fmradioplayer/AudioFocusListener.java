package com.gardenor.fmradioplayer;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
  final CWPresetGridList grid;

  AudioFocusListener(CWPresetGridList paramCWPresetGridList)
  {
    this.grid = paramCWPresetGridList;
  }

  @Override
  public void onAudioFocusChange(int paramInt)
  {

      // The usual focus codes (-3 duck, -2 transient loss, -1 loss, 1 gain) are accepted with no
      // action; only other codes are logged.
      switch (paramInt)
      {
      case -3:
        break;
      case -2:
        break;
      case -1:
        
        break;
      case 1:
        break;
      default:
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
