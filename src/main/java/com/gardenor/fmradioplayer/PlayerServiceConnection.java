/*
 * Connects the player to the radio service. If the player's radio is off, it drops the binder.
 * Otherwise it keeps the service interface, registers the player's callback, and, if the service
 * reports its power as off, requests audio focus and schedules powerSettleRunnable.
 */
package com.gardenor.fmradioplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import com.gardenor.service.RadioServiceStub;

class PlayerServiceConnection implements ServiceConnection {

	final CWFMRadioPlayer player;
	
	PlayerServiceConnection (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	public void onServiceConnected(ComponentName className, IBinder binder)
	{
        Log.d("CWFMRadioPlayer::onServiceConnected", "enter");

        // With the radio off, the service is not kept and no callback is registered.
        if (player.radioOn == false) {
        	player.radioService = null;
        	return;
        }

        player.radioService = RadioServiceStub.asInterface(binder);
        try {
        	// A failed registration is ignored and setup continues.
        	player.radioService.registerCallback(player.serviceCallback);
        } catch (RemoteException e) {
        }

        try {
	        if (player.radioService.isPowerOn() == false) {
		        // Request audio focus unless the audio system is in standby.
	    		if ( !"standby".equals(SystemProperties.get("gardenor.aud.alsa.status", null)) )
	    			RadioUtils.requestAudioFocus(player.appContext, player.audioFocusListener);
		    	// The post runs whenever power is off, even when the standby check above skipped
		    	// the focus request; it fires 500 ms later.
		    	player.mHandler.postDelayed(player.powerSettleRunnable, 500);
	        }
        } catch(RemoteException e) {
        }
	}
	
	public void onServiceDisconnected(ComponentName className)
	{
		player.radioService = null;
	}
	
}
