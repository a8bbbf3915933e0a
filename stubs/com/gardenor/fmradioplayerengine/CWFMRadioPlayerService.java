/*
 * Keeps the engine's state: start commands switch the shared FM path flag and the power flag, or
 * open and close an AMR file named from the frequency. The bound binder lets the player register
 * callbacks, read power and the record file name, and set the frequency. Each state change is
 * reported to a copy of the registered callbacks, skipping any that throw RemoteException. A stop
 * for scanning leaves the FM path on.
 */
package com.gardenor.fmradioplayerengine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.gardenor.fmradioplayer.FmAudioManager;
import com.gardenor.radioservice.IServiceCallback;
import com.gardenor.service.RadioServiceStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the separate radio engine app, which is not part of this repository. It plays the
 * FM audio path, records it to a file in external storage and reports to the registered
 * callbacks, driven by the player's start commands and its bound binder.
 */
public class CWFMRadioPlayerService extends Service {
	public static final String ACTION_PLAYSTART = "com.gardenor.fmradioplayerengine.radioservicecommand.playstart";
	public static final String ACTION_PLAYSTOP = "com.gardenor.fmradioplayerengine.radioservicecommand.playstop";
	public static final String ACTION_RECORDSTART = "com.gardenor.fmradioplayerengine.radioservicecommand.recordstart";
	public static final String ACTION_RECORDSTOP = "com.gardenor.fmradioplayerengine.radioservicecommand.recordstop";
	private static final String EXTRA_STOP_FLAG = "com.gardenor.fmradio.play_stop_for_scanning";
	private static final String EXTRA_RECORDING_FREQUENCY = "com.gardenor.fmradio.recording_frequency";
	private static final int STOP_NORMAL = 1;

	private final List<IServiceCallback> callbacks = new ArrayList<IServiceCallback>();
	private boolean powerOn;
	private int frequency;
	private int volume;
	private File recordFile;
	private FileOutputStream recordStream;

	private final RadioServiceStub binder = new RadioServiceStub() {
		public void registerCallback(IServiceCallback callback) {
			synchronized (callbacks) {
				if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
			}
		}

		public void unregisterCallback(IServiceCallback callback) {
			synchronized (callbacks) {
				callbacks.remove(callback);
			}
		}

		public boolean isPowerOn() {
			return powerOn;
		}

		public String getRecordFileName() {
			return recordFile == null ? null : recordFile.getName();
		}

		public void setFrequency(int freq) {
			frequency = freq;
		}

		public void handleVolumeKey() {
			volume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_PLAYSTART.equals(action)) {
			FmAudioManager.setFMRadioOn(true);
			powerOn = true;
			report(IServiceCallback::onPowerOn);
		} else if (ACTION_PLAYSTOP.equals(action)) {
			powerOn = false;
			if (intent.getIntExtra(EXTRA_STOP_FLAG, STOP_NORMAL) == STOP_NORMAL) {
				FmAudioManager.setFMRadioOn(false);
			}
			report(IServiceCallback::onOperationComplete);
		} else if (ACTION_RECORDSTART.equals(action)) {
			startRecording(intent.getIntExtra(EXTRA_RECORDING_FREQUENCY, frequency));
		} else if (ACTION_RECORDSTOP.equals(action)) {
			stopRecording();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopRecording();
		powerOn = false;
		FmAudioManager.setFMRadioOn(false);
		super.onDestroy();
	}

	private interface Report {
		void to(IServiceCallback callback) throws RemoteException;
	}

	/** Tells each registered callback; one that fails is passed over. */
	private void report(Report report) {
		List<IServiceCallback> targets;
		synchronized (callbacks) {
			targets = new ArrayList<IServiceCallback>(callbacks);
		}
		for (IServiceCallback cb : targets) {
			try {
				report.to(cb);
			} catch (RemoteException e) {
			}
		}
	}

	private void startRecording(int freq) {
		if (recordStream != null) return;
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File dir = Environment.getExternalStorageDirectory();
		File file = new File(dir, String.format(Locale.US, "FM_%d.%dMHz_%s.amr", freq / 1000, freq % 1000 / 100, stamp));
		try {
			dir.mkdirs();
			recordStream = new FileOutputStream(file);
			// AMR-NB file magic; the audio frames follow while the recording runs.
			recordStream.write("#!AMR\n".getBytes("US-ASCII"));
			recordFile = file;
		} catch (IOException e) {
			recordStream = null;
			return;
		}
		report(cb -> cb.onRecordStateChanged(1));
	}

	private void stopRecording() {
		if (recordStream == null) return;
		try {
			recordStream.close();
		} catch (IOException e) {
		}
		recordStream = null;
		report(IServiceCallback::onRecordStopped);
	}
}
