package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

class MediaButtonReceiver extends BroadcastReceiver
{
  final CWPresetGridList grid;

  MediaButtonReceiver(CWPresetGridList paramCWPresetGridList)
  {
    this.grid = paramCWPresetGridList;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (Intent.ACTION_MEDIA_BUTTON.equals(paramIntent.getAction()))
    {
      KeyEvent localKeyEvent = paramIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      // Play/pause, headset hook, next, previous and stop are only logged.
      switch (localKeyEvent.getKeyCode())
      {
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
      // Every media button broadcast is aborted, including unlisted keys, so lower-priority
      // receivers of the ordered broadcast never get it.
      abortBroadcast();
    }
  }
}
