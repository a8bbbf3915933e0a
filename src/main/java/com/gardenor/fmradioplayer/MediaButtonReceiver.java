/*
 * Handles media button broadcasts: reads the key event from the intent and writes a log entry for
 * play/pause (the headset hook shares that entry), next, previous and stop. It then aborts the
 * broadcast, so receivers of lower priority in the ordered broadcast do not get it.
 */
package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

class MediaButtonReceiver extends BroadcastReceiver
{
  final CWPresetGridList grid;

  MediaButtonReceiver(CWPresetGridList grid)
  {
    this.grid = grid;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
    {
      KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      // Play/pause, headset hook, next, previous and stop are only logged.
      switch (event.getKeyCode())
      {
      // Placing default first does not change matching; unlisted key codes simply fall out of the
      // switch.
      default:
        break;
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_HEADSETHOOK:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_PLAY_PAUSE");
      	break;
      case KeyEvent.KEYCODE_MEDIA_NEXT:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_NEXT");
      	break;
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_PREVIOUS");
      	break;
      case KeyEvent.KEYCODE_MEDIA_STOP:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_STOP");
      }
      // Runs for every media button intent, whatever its key code.
      abortBroadcast();
    }
  }
}
