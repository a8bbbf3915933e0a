package com.gardenor.fmradioplayer;

/**
 * Receives progress changes and touch start and stop events from a CWSeekArc.
 */
public abstract interface SeekArcListener
{
  public abstract void onProgressChanged(CWSeekArc paramCWSeekArc, int paramInt, boolean paramBoolean);

  public abstract void onStartTrackingTouch(CWSeekArc paramCWSeekArc);

  public abstract void onStopTrackingTouch(CWSeekArc paramCWSeekArc);
}
