/*
 * Runs the player's responses to service events on the handler's thread. Code 1 marks recording as
 * started and resets its display, code 2 clears the recording flag, code 3 starts the radio, and
 * code 4 hides the progress dialog.
 */
package com.gardenor.fmradioplayer;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

class PlayerMessageHandler extends Handler {

	final CWFMRadioPlayer player;
		
	PlayerMessageHandler (CWFMRadioPlayer player)
	{
		this.player = player;
	}
	
	// Message codes are posted by PlayerRemoteCallback.
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
        case 1:
        	// Only event 1 starts the recording display; any other value carried in arg1 is
        	// ignored.
        	if ( msg.arg1 == 1 )
        	{
        		player.recording = true;
        		player.recordStartTime = System.currentTimeMillis();
        		TextView titleView = player.findViewById(R.id.rec_title);
        		
        		String filename;
				try {
					filename = player.radioService.getRecordFileName();
				} catch (RemoteException e) {
					// A failed remote call falls back to the literal name "filename".
					filename = "filename";
				}
				
				// A null name leaves the previous title showing.
				if ( filename != null )
					titleView.setText(filename);
				// The counter is zeroed before the refresh so that the elapsed time shows from
				// zero.
				player.elapsedSeconds = 0;
				player.updateElapsedTime();
        	}
        	break;
        case 2:
        	player.recording = false;
        	break;
        case 3:
        	player.startFmRadio();
        	break;
        case 4:
        	player.showProgressDialog(false);
        	break;
        default:
            super.handleMessage(msg);
            break;
		}
	}
	
}
