/*
 * Runnable that puts the player's next scan frequency, formatted and followed by MHz, and the scan
 * progress into the scan progress dialog.
 */
package com.gardenor.fmradioplayer;

class FrequencyUpdateTask implements Runnable
{
  final CWFMRadioPlayer player;

  FrequencyUpdateTask(CWFMRadioPlayer player)
  {
    this.player = player;
  }

  @Override
  public void run()
  {
    // Progress values above 100 leave the dialog untouched.
    if (this.player.scanProgress <= 100)
    {
      this.player.scanProgressDialog.setMessage(RadioUtils.formatFrequency(this.player.scanNextFreq, false) + " MHz");
      this.player.scanProgressDialog.setProgress(this.player.scanProgress);
    }
  }
}
