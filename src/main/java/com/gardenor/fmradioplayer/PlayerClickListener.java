package com.gardenor.fmradioplayer;

import android.view.View;

class PlayerClickListener implements ViewActionListener
{
  final CWFMRadioPlayer player;

  PlayerClickListener(CWFMRadioPlayer player)
  {
    this.player = player;
  }

  @Override
  public void onViewAction(View view, long heldTime, int repeatCount)
  {
    // Every view action steps forward once; the view, held time and repeat count are ignored.
    this.player.stepForward(false);
  }
}
