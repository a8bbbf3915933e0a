package com.gardenor.fmradioplayer;

import android.view.View;

class PlayerClickListener implements ViewActionListener
{
  final CWFMRadioPlayer player;

  PlayerClickListener(CWFMRadioPlayer paramCWFMRadioPlayer)
  {
    this.player = paramCWFMRadioPlayer;
  }

  @Override
  public void onViewAction(View paramView, long paramLong, int paramInt)
  {
    // Every view action steps forward once; the view, id and position are ignored.
    this.player.stepForward(false);
  }
}
