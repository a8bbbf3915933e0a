package com.gardenor.fmradioplayer;

import android.view.View;

public abstract interface ViewActionListener
{
  /**
   * Reports an action on a view together with a long and an int value.
   */
  public abstract void onViewAction(View paramView, long paramLong, int paramInt);
}
