package com.gardenor.fmradioplayer;

import android.view.View;

public interface ViewActionListener
{
  /**
   * Reports a repeat on a held view: the time held so far and the repeat number, or -1 for the
   * last.
   */
  void onViewAction(View view, long heldTime, int repeatCount);
}
