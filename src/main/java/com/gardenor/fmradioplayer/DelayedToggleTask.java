/*
 * Runnable that, when run, asks the player to show its progress dialog by calling
 * showProgressDialog(true).
 */
package com.gardenor.fmradioplayer;

class DelayedToggleTask
  implements Runnable
{
	final CWFMRadioPlayer player;
  
  DelayedToggleTask(CWFMRadioPlayer player) {
    this.player = player;
  }
  
  @Override
  public void run() {
	  this.player.showProgressDialog(true);
  }
}
