/*
 * Callback interface for a seek arc: progress changes with a from-user flag, and the start and end
 * of touch tracking.
 */
package com.gardenor.fmradioplayer;

public interface SeekArcListener
{
  void onProgressChanged(CWSeekArc seekArc, int progress, boolean fromUser);

  void onStartTrackingTouch(CWSeekArc seekArc);

  void onStopTrackingTouch(CWSeekArc seekArc);
}
