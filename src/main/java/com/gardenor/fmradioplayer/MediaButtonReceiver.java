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
    if ("android.intent.action.MEDIA_BUTTON".equals(paramIntent.getAction()))
    {
      KeyEvent localKeyEvent = (KeyEvent)paramIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
      // 85 play/pause, 79 headset hook, 87 next, 88 previous and 86 stop are only logged.
      switch (localKeyEvent.getKeyCode())
      {
      default:
        break;
      case 85:
      case 79:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_PLAY_PAUSE");
      	break;
      case 87:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_NEXT");
      	break;
      case 88:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_PREVIOUS");
      	break;
      case 86:
      	Log.i("CWPresetGridList", "onReceive(): KEYCODE_MEDIA_STOP");
      }
      // Every media button broadcast is aborted, including unlisted keys, so lower-priority
      // receivers of the ordered broadcast never get it.
      abortBroadcast();
    }
  }
}
