/*
 * Thread whose run binds the service named by the player's SERVICE_PACKAGE and SERVICE_CLASS
 * through the player's mSvcConnection. BIND_AUTO_CREATE creates the service if it is not running,
 * and the result arrives later through that connection.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.content.Intent;

/**
 * Binds the radio engine service off the main thread; releaseFmRadio unbinds it.
 */
class InitThread extends Thread {

	final CWFMRadioPlayer player;

	InitThread (CWFMRadioPlayer player, String name)
	{
		super(name);
		this.player = player;
	}

	@Override
	public void run()
	{
		Intent intent = new Intent();
		intent.setClassName(CWFMRadioPlayer.SERVICE_PACKAGE, CWFMRadioPlayer.SERVICE_CLASS);
		player.bindService(intent, player.mSvcConnection, Context.BIND_AUTO_CREATE);
	}
}
