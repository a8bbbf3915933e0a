/*
 * Receives callbacks from the radio service and forwards each one as a message to
 * player.serviceHandler. The message codes 1 to 4 match the cases in PlayerMessageHandler, so the
 * player's own work runs on that handler's thread.
 */
package com.gardenor.fmradioplayer;

import com.gardenor.service.RadioCallbackStub;

class PlayerRemoteCallback extends RadioCallbackStub {

	final CWFMRadioPlayer player;
		
	PlayerRemoteCallback (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	@Override
	public void onRecordStopped()
	{
		player.serviceHandler.sendMessage(
				player.serviceHandler.obtainMessage(2, 0, 0));
	}
	
	@Override
	public void onPowerOn()
	{
		player.serviceHandler.sendMessage(
				player.serviceHandler.obtainMessage(3, 0, 0));
	}
	
	@Override
	public void onRecordStateChanged(int event)
	{
		// The service's event value travels in arg1.
		player.serviceHandler.sendMessage(
				player.serviceHandler.obtainMessage(1, event, 0));
	}
	
	@Override
	public void onOperationComplete()
	{
		player.serviceHandler.sendMessage(
				player.serviceHandler.obtainMessage(4, 0, 0));
	}
	
}
