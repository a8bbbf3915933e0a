/*
 * Drives an FM radio screen that shows the tuned frequency as digit images and on a seek arc,
 * steps through frequencies or saved presets, and runs a band scan whose results become the preset
 * list. Playback and recording are started and stopped by sending intents to a separate player
 * service, which is also reached through radioService while that field is set. Tuning flows
 * through drawFrequency or tuneToPreset into tuneToFrequency, which pushes the value to the native
 * layer and to the service. Band limits and steps come from resource arrays indexed by
 * regionIndex. The tuning mode, frequency, preset index and preset list move between preferences
 * and fields through loadPreferences and savePreferences. onStart restores and powers the radio
 * and onStop powers it off and releases it, except around a trip to the presets or settings
 * screens, which clears keepStateOnStart first.
 */
package com.gardenor.fmradioplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.cwappcert.CWAppCert;
import com.gardenor.radioservice.IRadioService;
import com.gardenor.radioservice.IServiceCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class CWFMRadioPlayer extends Activity {
	/**
	 * Region values double as indexes into the band resource arrays; REGION_USA selects the scan
	 * and preset variants used below, and REGION_JAPAN switches the native band type in
	 * updateBandLabels.
	 */
	private static final int REGION_USA = 0;
	private static final int REGION_JAPAN = 4;

	/**
	 * Tuning modes are written to preferences under TUNE_MODE, so these values must stay stable
	 * across releases of the app data.
	 */
	private static final int MODE_PRESET = 0;
	private static final int MODE_FREQ = 2;

	/**
	 * Item ids given to menu.add and matched again in onOptionsItemSelected and
	 * onPrepareOptionsMenu.
	 */
	private static final int MENU_PRESETS = 0;
	private static final int MENU_TOGGLE = 1;
	private static final int MENU_ADD = 2;
	private static final int MENU_SCAN = 3;
	private static final int MENU_REC = 4;
	private static final int MENU_SETTINGS = 5;

	private static final int FLAG_NORMAL = 1;

	/**
	 * Preference keys read in loadPreferences and written in savePreferences.
	 */
	private static final String FREQ_VALUES = "com.gardenor.fmradio.freq_value";
	private static final String TUNE_MODE = "com.gardenor.fmradio.tune_mode";
	private static final String PRESETS_IDX = "com.gardenor.fmradio.preset_cur_idx";
	private static final String PRESET_LIST_STRING = "com.gardenor.fmradio.preset_list_string";

	/**
	 * Actions sent with startService to the player service named by SERVICE_PACKAGE and
	 * SERVICE_CLASS; the service is addressed by explicit class name, not by an intent filter.
	 */
	private static final String ACTION_SERVICE_PLAYSTART = "com.gardenor.fmradioplayerengine.radioservicecommand.playstart";
	private static final String ACTION_SERVICE_PLAYSTOP = "com.gardenor.fmradioplayerengine.radioservicecommand.playstop";
	private static final String EXTRA_SERVICE_COMMAND_STOP_FOR_SCANNING = "com.gardenor.fmradio.play_stop_for_scanning";
	static final String SERVICE_PACKAGE = "com.gardenor.fmradioplayerengine";
	static final String SERVICE_CLASS = "com.gardenor.fmradioplayerengine.CWFMRadioPlayerService";
	private static final String PREF_RECORDING_FREQUENCY = "com.gardenor.fmradio.recording_frequency";
	private static final String ACTION_SERVICE_RECORDSTART = "com.gardenor.fmradioplayerengine.radioservicecommand.recordstart";
	private static final String ACTION_SERVICE_RECORDSTOP = "com.gardenor.fmradioplayerengine.radioservicecommand.recordstop";

	/**
	 * With checks 250 ms apart, startPlaybackWhenReady posts 21 retries (checkCount 0 to 20) and
	 * starts on the 22nd call, about 21 × 250 = 5250 ms after the first.
	 */
	private static final int MAX_HW_PLAY_CHECK = 20;
	private static final long PLAY_CHECK_DELAY = 250;
	private int checkCount = 0;

	private StorageSpaceEstimator recordStorage;
	private FrameLayout rootLayout;
	private CWRotateImageView dialRotateImage;
	private LinearLayout frequencyLayout;
	private LinearLayout presetLayout;
	private CWRepeatingImageButton prevButton;
	private CWRepeatingImageButton nextButton;
	private TextView bandLabel;
	TextView stereoLabel;
	private TextView presetNumberLabel;
	private TextView scaleLabelMin;
	private TextView scaleLabelQ1;
	private TextView scaleLabelMid;
	private TextView scaleLabelQ3;
	private TextView scaleLabelMax;
	private LinearLayout recordLayout;
	CWSeekArc tuneSeekArc;
	private int presetIndex;
	private int[] digitImageIds;
	IRadioService radioService;
	private String[] bandNames;
	private String[] bandUnits;
	/**
	 * Filled from resources in bindViews; all five band arrays are read with the same regionIndex,
	 * so their entries must line up region by region.
	 */
	private int[] bandMinFreqs;
	private int[] bandMaxFreqs;
	private int[] bandSteps;
	ProgressDialogWrapper scanProgressDialog;
	/**
	 * Each entry is a two-element ArrayList holding the Integer frequency and then the rssi;
	 * pollScanResult appends, and processScanResults sorts, filters and clears it.
	 */
	private List scanResults;
	private FmAudioManager mAudioManager;
	Context appContext;
	private int tuneMode;
	int currentFreq = 0;
	/**
	 * Last value sent by tuneToFrequency; a non-forced tune to this same value is skipped.
	 */
	private int lastPlayedFreq = 0;
	/**
	 * Integer frequencies, sorted ascending by loadPreferences and kept sorted by addSortedPreset;
	 * persisted as one string under PRESET_LIST_STRING.
	 */
	ArrayList presetFreqs = new ArrayList();
	/**
	 * Set in updateBandLabels; freqToProgress divides by it, so setRegion must have run before any
	 * progress conversion.
	 */
	private int bandRange = 0;
	private int regionIndex = 0;
	private int koreaRegionIndex = 0;
	private boolean deviceCertified = false;

	// scan timing
	int scanNextFreq = 0;
	int scanProgress = 0;
	private final int scanTimeoutFirst = 40;
	private final int scanTimeoutSecond = 20;
	/**
	 * scanFreqStep is passed as the third argument of startScanNative; scanDelayMs spaces the
	 * polls and the half delay spaces the extra USA poll.
	 */
	private final int scanFreqStep = 400;
	private final int scanDelayMs = 360;
	private final int scanDelayHalfMs = scanDelayMs / 2;

	// playback state flags
	boolean recording = false;
	boolean scanning = false;
	boolean stereoOn = false;
	long recordStartTime = 0;
	boolean playbackPending = false;

	boolean radioOn = true;
	CWSlideButton powerSlideButton = null;

	private TextView modeLabel = null;

	private ImageView recordBlinkIcon = null;
	private TextView elapsedTimeLabel = null;
	int elapsedSeconds = 0;

	// menu items
	private MenuItem presetToggleItem = null;
	private MenuItem recordMenuItem = null;
	private MenuItem scanMenuItem = null;
	private MenuItem settingsMenuItem = null;

	private Dialog progressDialog = null;
	private boolean activityResultPending = false;
	final Handler uiHandler = new Handler();
	PowerManager.WakeLock mWakeLock = null;
	/**
	 * Cleared just before launching the presets or settings screens, so the following onStop keeps
	 * the radio running and the following onStart skips the restore; onStart sets it back to true.
	 */
	private boolean keepStateOnStart = true;

	/**
	 * Runnables posted on mHandler; removePendingCallbacks cancels blinkRunnable, scanPollRunnable
	 * and powerSettleRunnable.
	 */
	Runnable blinkRunnable = new UpdateTask(this);
	Runnable scanPollRunnable = new RefreshTask(this);
	Runnable scanPollHalfRunnable = new FrequencyUpdateTask(this);
	DialogInterface.OnCancelListener scanCancelListener = new StopCancelListener(this);
	/**
	 * Scratch buffer for the five decimal digits split out in drawFrequencyDigits.
	 */
	private int[] freqDigits = new int[5];
	private SeekArcListener seekArcCallback = new SeekBarChangeListener(this);
	private ViewActionListener prevRepeatListener = new ViewClickListener(this);
	private ViewActionListener nextRepeatListener = new PlayerClickListener(this);
	Handler delayHandler = new Handler();
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new PlayerFocusListener(this);
	final Handler mHandler = new UiHandler(this);
	Runnable timerRunnable = new RssiUpdateTask(this);
	private int lastPresetIndex = -1;
	/**
	 * mFormatter appends into mFormatBuilder, so formatElapsed empties the builder before each
	 * use.
	 */
	private StringBuilder mFormatBuilder = new StringBuilder();
	private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	int scanRetryCount = 0;
	/**
	 * pollScanResult retries this many times after the native scan stops short of the band top.
	 */
	final int maxScanRetries = 5;
	Runnable powerSettleRunnable = new PlayerUpdateTask(this);
	ServiceConnection mSvcConnection = new PlayerServiceConnection(this);
	IServiceCallback serviceCallback = new PlayerRemoteCallback(this);
	Handler serviceHandler = new PlayerMessageHandler(this);
	private BroadcastReceiver mediaMountReceiver = new MediaMountReceiver(this);
	private BroadcastReceiver screenReceiver = new ScreenOnReceiver(this);
	/**
	 * Created on first registration and nulled on unregistration, so each onStart and onStop pair
	 * registers and removes exactly one instance.
	 */
	private BroadcastReceiver mReceiver = null;

	/**
	 * Marks the radio on before drawing so digits are lit; drawFrequency also sends currentFreq to
	 * the tuner when it differs from lastPlayedFreq.
	 */
	private void restoreRadioState() {
		radioOn = true;
		drawFrequency(currentFreq);
		setLabelColors(true);
		setControlsEnabled(true);
	}

	/**
	 * Posts DelayedToggleTask only when the audio manager reports FM off, then starts InitThread
	 * in every case.
	 */
	private void initializeFmRadio() {
		if (!mAudioManager.isFMRadioOn()) {
			delayHandler.post(new DelayedToggleTask(this));
		}
		new InitThread(this, "initializeFMRadioStartProcess thread").start();
	}

	/**
	 * Skipped entirely on uncertified devices, where onCreate never set up the dial or wake lock.
	 */
	private void releaseFmRadio() {
		if (deviceCertified) {
			dialRotateImage.destroy();
			setWakeLock(false, -1);
			// A powered-off radio also stops the service and disables the native Bluetooth path; a
			// powered-on radio only detaches, leaving the service running.
			if (!radioOn) {
				Log.d("CWFMRadioPlayer::finalizeFMRadioStartProcess", "kill radio=mSvcInterface=" + radioService);
				CWFMRadioNative.stopFmNative();
				recording = false;
				try {
					if (radioService != null) {
						radioService.unregisterCallback(serviceCallback);
						Intent intent = new Intent();
						intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
						stopService(intent);
					}
					// Unbinding sits inside the try, so a failure here, including when no service
					// was bound, is only logged.
					unbindService(mSvcConnection);
				} catch (Exception e) {
					Log.d("CWFMRadioPlayer::finalizeFMRadioStartProcess", "unbindService(mSvcConnection);");
				} finally {
					// Runs even if unregistering or unbinding threw, so radioService is always
					// null afterwards.
					CWFMRadioNative.setBlueToothEnableNative(false);
					radioService = null;
				}
			} else {
				if (radioService != null) {
					try {
						radioService.unregisterCallback(serviceCallback);
					} catch (RemoteException e) {
					}
				}
				if (radioService != null) {
					unbindService(mSvcConnection);
					radioService = null;
				}
			}
			removePendingCallbacks();
		}
	}

	/**
	 * mWakeLock must be non-null; onCreate acquires one before any caller can reach this.
	 */
	private void releaseWakeLock() {
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	/**
	 * Dismisses the scan dialog, sleeps 250 ms on the calling thread, posts AutoPlayTask, then
	 * reduces scanResults to a preset list. The order of these steps and of the sorts below
	 * matters.
	 */
	private void processScanResults() {
		int i = 0;
		int j = 0;
		int length = scanResults.size();
		ArrayList postProcessList = new ArrayList();
		scanProgressDialog.dismiss();
		sleepThreadByMs(250, "postProcessFreqScan");
		delayHandler.post(new AutoPlayTask(this));
		// order by signal value
		for (i = 0; i < length; i++) {
			for (j = i + 1; j < length; j++) {
				ArrayList tempList = new ArrayList();
				ArrayList switchTemp = new ArrayList();
				int freq = (Integer) ((ArrayList) scanResults.get(i)).get(0);
				int rssi = (Integer) ((ArrayList) scanResults.get(i)).get(1);
				tempList.add(freq);
				tempList.add(rssi);
				int otherFreq = (Integer) ((ArrayList) scanResults.get(j)).get(0);
				int otherRssi = (Integer) ((ArrayList) scanResults.get(j)).get(1);
				switchTemp.add(otherFreq);
				switchTemp.add(otherRssi);
				if (rssi > otherRssi) {
					scanResults.set(i, switchTemp);
					scanResults.set(j, tempList);
				}
			}
		}
		// Caps the kept entries: 20 for USA, 80 for a 100-step band, 160 otherwise.
		int maxStations = regionIndex == REGION_USA ? 20 : bandSteps[regionIndex] == 100 ? 80 : 160;
		for (i = 0; i < maxStations && i < scanResults.size(); i++) {
			ArrayList tempList = new ArrayList();
			int freq = (Integer) ((ArrayList) scanResults.get(i)).get(0);
			int rssi = (Integer) ((ArrayList) scanResults.get(i)).get(1);
			if (rssi < 105) {
				tempList.add(freq);
				tempList.add(rssi);
				postProcessList.add(tempList);
			}
		}
		// Cleared so the next scan starts empty; the kept entries now live only in
		// postProcessList.
		scanResults.clear();
		length = postProcessList.size();
		if (length > 0) {
			// order by frequency
			for (i = 0; i < length; i++) {
				for (j = i + 1; j < length; j++) {
					ArrayList tempList = new ArrayList();
					ArrayList switchTemp = new ArrayList();
					int freq = (Integer) ((ArrayList) postProcessList.get(i)).get(0);
					int rssi = (Integer) ((ArrayList) postProcessList.get(i)).get(1);
					tempList.add(freq);
					tempList.add(rssi);
					int otherFreq = (Integer) ((ArrayList) postProcessList.get(j)).get(0);
					int otherRssi = (Integer) ((ArrayList) postProcessList.get(j)).get(1);
					switchTemp.add(otherFreq);
					switchTemp.add(otherRssi);
					if (freq > otherFreq) {
						postProcessList.set(i, switchTemp);
						postProcessList.set(j, tempList);
					}
				}
			}
			// USA results become presets as they are; other regions first merge neighbouring
			// frequencies.
			if (regionIndex == REGION_USA) {
				setPresetsFromScan(postProcessList);
			} else {
				groupScanStations(postProcessList);
			}
		}
		// With presets found, switches to preset mode at index 0 and saves at once; otherwise the
		// mode toggle is disabled because there is nothing to switch to.
		if (presetFreqs.size() > 0) {
			presetIndex = 0;
			setTuneMode(MODE_PRESET);
			savePreferences();
			setPresetModeMenu();
		} else {
			presetToggleItem.setEnabled(false);
		}
		startPlayback();
		// Replaces the screen-bright lock taken by startScan with a partial one.
		setWakeLock(true, PowerManager.PARTIAL_WAKE_LOCK);
	}

	private void setPresetModeMenu() {
		if (presetToggleItem != null) {
			presetToggleItem.setTitle(R.string.menu_preset_mode);
			presetToggleItem.setIcon(R.drawable.ic_menu_preset_mode);
		}
	}

	private void setFreqModeMenu() {
		if (presetToggleItem != null) {
			presetToggleItem.setTitle(R.string.menu_freq_mode);
			presetToggleItem.setIcon(R.drawable.ic_menu_freq_mode);
		}
	}

	/**
	 * Formats the count before incrementing it, so the first call shows 00:00:00. While recording
	 * it reposts blinkRunnable every second until storage runs out.
	 */
	final void updateElapsedTime() {
		String timeString = formatElapsed(elapsedSeconds);
		elapsedSeconds++;
		elapsedTimeLabel.setText(timeString);
		if (recording) {
			// Running out of space stops recording and posts no further tick.
			if (checkRecordStorage()) {
				setRecording(false);
			} else {
				// Even counts after the increment show the off icon, so the icon alternates every
				// second.
				if (elapsedSeconds % 2 == 0) recordBlinkIcon.setImageResource(R.drawable.rec_blink_off);
				else recordBlinkIcon.setImageResource(R.drawable.rec_blink_on);
				mHandler.postDelayed(blinkRunnable, 1000);
			}
		} else recordBlinkIcon.setImageResource(R.drawable.rec_blink_off);
	}

	/**
	 * Reads at most one found station per call. The first call comes straight from startScan, and
	 * later calls come through the posted runnables.
	 */
	final void pollScanResult() {
		int[] freqrssi = new int[2];
		if (CWFMRadioNative.getScannedFreqNRssiNative(freqrssi)) {
			Log.d("CWFMRadioPlayer::TimerGetScanResult", "freq = " + freqrssi[0] + "rssi = " + freqrssi[1]);
			// Progress is the found frequency's share of the band; for a band of 87500 to 108000,
			// a find at 98000 gives 10500 × 100 / 20500 = 51.
			int percentage = (freqrssi[0] - getBandMinFreq()) * 100 / (getBandMaxFreq() - getBandMinFreq());
			onFreqChanged(freqrssi[0]);
			scanProgressDialog.setMessage(RadioUtils.formatFrequency(freqrssi[0], false) + " MHz");
			scanProgressDialog.setProgress(percentage);

			ArrayList station = new ArrayList();
			station.add(freqrssi[0]);
			station.add(freqrssi[1]);
			scanResults.add(station);
			scanNextFreq = freqrssi[0] + 100;
			scanProgress = percentage + 1;
		}
		// While the native scan runs, polling continues every 360 ms, and USA adds another poll
		// 180 ms later.
		if (CWFMRadioNative.isScanningNative()) {
			mHandler.postDelayed(scanPollRunnable, scanDelayMs);
			if (regionIndex == REGION_USA) mHandler.postDelayed(scanPollHalfRunnable, scanDelayHalfMs);
		} else {
			// freqrssi[0] stays 0 when nothing was returned this call, so that case falls through
			// to the retry path.
			if (freqrssi[0] >= bandMaxFreqs[regionIndex]) processScanResults();
			else {
				// Post-increment allows five retries (counts 0 to 4); the sixth stop without
				// reaching the band top processes what was found.
				if (scanRetryCount++ < maxScanRetries) {
					mHandler.postDelayed(scanPollRunnable, scanDelayMs);
					if (regionIndex == REGION_USA) mHandler.postDelayed(scanPollHalfRunnable, scanDelayHalfMs);
				} else {
					processScanResults();
				}
			}
		}
	}

	/**
	 * Sets radioOn and reapplies the stored stereo setting natively before asking the service to
	 * play.
	 */
	private void startPlayback() {
		Log.d("CWFMRadioPlayer::radio_play_start", "startService action playstart");
		radioOn = true;
		setStereo(stereoOn, true);
		Intent intent = new Intent();
		intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
		intent.setAction(ACTION_SERVICE_PLAYSTART);
		startService(intent);
	}

	// starts playback once the audio driver reports standby or after MAX_HW_PLAY_CHECK checks,
	// otherwise checks again later
	final void startPlaybackWhenReady() {
		if (!"standby".equals(SystemProperties.get("gardenor.aud.alsa.status", null))) {
			if (checkCount++ > MAX_HW_PLAY_CHECK) {
				checkCount = 0;
				startPlayback();
			} else {
				mHandler.postDelayed(powerSettleRunnable, PLAY_CHECK_DELAY);
			}
		} else {
			startPlayback();
		}
	}

	/**
	 * Blocks the calling thread: up to 100 waits of 50 ms for FM to report on, ending early if
	 * radioOn is cleared meanwhile. Then it restarts the native tuner and force-tunes currentFreq
	 * so the tuner matches the display.
	 */
	final void startFmRadio() {
		if (radioOn) {
			int waitCount = 0;
			while (!mAudioManager.isFMRadioOn()) {
				sleepThreadByMs(50, "controlPowerEnable-true::mAudioManager.isFMRadioOn() == false");
				if (++waitCount > 100 || !radioOn) {
					break;
				}
			}
			CWFMRadioNative.startFmNative();
			CWFMRadioNative.stopFmNative();
			sleepThreadByMs(50, "controlPowerEnable-true::mAudioManager.isFMRadioOn() == false");
			CWFMRadioNative.startFmNative();
			// Forced so the value is sent even when lastPlayedFreq already equals currentFreq.
			tuneToFrequency(currentFreq, true);
			scanning = false;
			setControlsEnabled(true);
			showProgressDialog(false);
		}
	}

	/**
	 * Returns true once the estimator reports no seconds left; only status 2 shows an error
	 * notice, but any status stops recording in updateElapsedTime.
	 */
	private boolean checkRecordStorage() {
		boolean checkresult = false;
		if (recordStorage.getRemainingSeconds() <= 0) {
			switch (recordStorage.getStatus()) {
				case 2:
					RadioUtils.notifyMessage(RadioUtils.ICON_ERROR, RadioUtils.getLocalizedString(4, -1));
					RadioUtils.showNotifier();
					break;
				default:
					break;
			}
			checkresult = true;
		}
		return checkresult;
	}

	/**
	 * Highest priority so this receiver is offered media button broadcasts before lower-priority
	 * receivers.
	 */
	private void registerMediaButtonReceiver() {
		IntentFilter ittMF = new IntentFilter();
		ittMF.setPriority(Integer.MAX_VALUE);
		ittMF.addAction(Intent.ACTION_MEDIA_BUTTON);
		if (mReceiver == null) {
			mReceiver = new PlayerMediaButtonReceiver(this);
		}
		registerReceiver(mReceiver, ittMF);
	}

	private void unregisterMediaButtonReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	// true when line 10 of /proc/cpuinfo names a GARDENOR model
	public static boolean isGardenorHardware() {
		boolean isGardenor = false;
		String line;
		String[] cmd = {"/system/bin/sh", "-c", "cat /proc/cpuinfo"};
		final String targetHardware = "GARDENOR";

		BufferedReader brProc = null;
		InputStreamReader isrProc = null;
		InputStream isProc = null;

		try {
			isProc = Runtime.getRuntime().exec(cmd).getInputStream();
			isrProc = new InputStreamReader(isProc);
			brProc = new BufferedReader(isrProc, 1024);

			int nLine = 0;
			while ((line = brProc.readLine()) != null) {
				// Only the tenth line is examined. A line "Model GARDENOR-A1 rev" splits into 3
				// words, loses "Model " and matches, but a two-word line is rejected by the length
				// test.
				if (nLine == 9) {
					String[] arrLinetype = line.split("[ ]");
					if (arrLinetype != null && arrLinetype.length > 2) {
						String strModel = line.substring(arrLinetype[0].length() + 1);
						if (strModel != null) {
							strModel = strModel.toUpperCase();
							if (strModel.startsWith(targetHardware)) {
								isGardenor = true;
							}
						}
					}
				}
				nLine++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (brProc != null) {
				try {
					brProc.close();
				} catch (IOException ex) {
					// ignore
				}
			}
			if (isrProc != null) {
				try {
					isrProc.close();
				} catch (IOException ex) {
					// ignore
				}
			}
			if (isProc != null) {
				try {
					isProc.close();
				} catch (IOException ex) {
					// ignore
				}
			}
		}
		return isGardenor;
	}

	/**
	 * Does nothing with no presets. An index past the end is shown as preset 0, and only preset
	 * mode passes the digit image table.
	 */
	private void showPresetChannel(int show, int index) {
		if (presetFreqs.size() == 0) return;
		int[] imageIds;
		switch (show) {
			case MODE_PRESET:
				imageIds = digitImageIds;
				showChannelLabel(index, presetLayout);
				break;
			default:
				imageIds = null;
				break;
		}
		if (index >= presetFreqs.size()) {
			index = 0;
		}
		int freq = (Integer) presetFreqs.get(index);
		drawFrequencyDigits(frequencyLayout, freq, imageIds);
	}

	/**
	 * Blocks the calling thread; an interrupt is swallowed, so the sleep may end early.
	 */
	private void sleepThreadByMs(int iMs, String TAG_TYPE) {
		try {
			Thread.sleep(iMs);
			Log.d("CWFMRadioPlayer::sleepThreadByMs", "TAG_TYPE=" + TAG_TYPE + "_iMs=" + iMs);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Splits the value into five digits from the hundred-thousands place down to the tens place.
	 * 89100 gives 0,8,9,1,0, drawn as 89.1 with the leading and trailing zeros hidden, and 76050
	 * on a 50-step band gives 0,7,6,0,5, drawn as 76.05. The ones digit is never drawn.
	 */
	private void drawFrequencyDigits(LinearLayout container, int freqValue, int[] resArray) {
		int boundary = 100000;
		int numDigits = 5;
		final int divisor = 10;
		int childIdx = 0;
		// With the radio off the value is zeroed and every shown digit uses the off image.
		if (!radioOn) {
			freqValue = 0;
		}
		for (int digitIdx = 0; digitIdx < numDigits; digitIdx++) {
			freqDigits[digitIdx] = freqValue / boundary;
			freqValue %= boundary;
			boundary /= divisor;
			// Child 3 of the container is the decimal dot, so the fourth and fifth digits land on
			// children 4 and 5.
			if (childIdx == 3) {
				ImageView tempView = (ImageView) container.getChildAt(childIdx);
				if (radioOn) {
					tempView.setImageResource(R.drawable.dot_on);
				} else {
					tempView.setImageResource(R.drawable.dot_off);
				}
				childIdx++;
			}
			ImageView tempView = (ImageView) container.getChildAt(childIdx);
			// On a 50-step band the last digit is always shown, even when it is 0.
			if (bandSteps[regionIndex] == 50 && digitIdx == numDigits - 1) {
				tempView.setVisibility(View.VISIBLE);
				if (radioOn) {
					tempView.setImageResource(resArray[freqDigits[digitIdx]]);
				} else {
					tempView.setImageResource(R.drawable.digit_off);
				}
			} else {
				// Otherwise a zero in the first or last digit slot is hidden.
				if (!((digitIdx == 0 || digitIdx == numDigits - 1) && freqDigits[digitIdx] == 0)) {
					tempView.setVisibility(View.VISIBLE);
					if (radioOn) {
						tempView.setImageResource(resArray[freqDigits[digitIdx]]);
					} else {
						tempView.setImageResource(R.drawable.digit_off);
					}
				} else {
					tempView.setVisibility(View.GONE);
				}
			}
			childIdx++;
		}
	}

	private void setPresetsFromScan(List scanList) {
		setPresetList(scanList);
	}

	/**
	 * Always releases first, so enabling twice swaps the lock type instead of stacking locks.
	 */
	private void setWakeLock(boolean enable, int flag) {
		if (enable) {
			releaseWakeLock();
			acquireWakeLock(flag);
		} else {
			releaseWakeLock();
		}
	}

	/**
	 * Only acts in preset mode; index 2 shows "- CH3 / ".
	 */
	private boolean showChannelLabel(int idx, LinearLayout container) {
		boolean shown;
		if (tuneMode != MODE_PRESET) {
			shown = false;
		} else {
			TextView channelText = (TextView) container.getChildAt(0);
			container.setVisibility(View.VISIBLE);
			channelText.setVisibility(View.VISIBLE);
			channelText.setText("- CH" + (idx + 1) + " / ");
			shown = true;
		}
		return shown;
	}

	/**
	 * Skips when the radio is off or, unless forced, when the value matches lastPlayedFreq. It
	 * sets the native tuner first and then the service, ignoring remote failures.
	 */
	private void tuneToFrequency(int freqValue, boolean force) {
		if (radioOn && (force || lastPlayedFreq != freqValue)) {
			lastPlayedFreq = freqValue;
			onFreqChanged(freqValue);
			CWFMRadioNative.setFrequencyNative(freqValue);
			try {
				if (radioService != null) {
					radioService.setFrequency(freqValue);
				}
			} catch (RemoteException e) {
			}
		}
	}

	// keeps the strongest station of each run of up to three neighbouring frequencies
	private void groupScanStations(List inputList) {
		List groupedList = new ArrayList();
		int i = 0;
		int j = 0;
		int listSize = inputList.size();
		ArrayList lowestInGroup = (ArrayList) inputList.get(0);
		ArrayList currentStation = lowestInGroup;
		// Walks groups of up to three entries, each within one band step of the entry before it,
		// and keeps the one with the lowest rssi value. With a 100 step, [87500/30, 87600/20,
		// 88100/40, 88200/35] groups as 87500 to 87600 and then 88100 to 88200, keeping 87600 and
		// 88200.
		while (true) {
			j = 0;
			ArrayList prevStation = currentStation;
			while (j < 3 && i + j < listSize) {
				currentStation = (ArrayList) inputList.get(i + j);
				int currentDiff = (Integer) currentStation.get(0) - (Integer) prevStation.get(0);
				if (currentDiff > bandSteps[regionIndex]) {
					break;
				}
				if ((Integer) currentStation.get(1) < (Integer) lowestInGroup.get(1)) lowestInGroup = currentStation;
				j++;
				prevStation = currentStation;
			}
			groupedList.add(lowestInGroup);
			i += j;
			if (i >= listSize) break;
			lowestInGroup = (ArrayList) inputList.get(i);
		}
		// Second pass: when two kept entries are still within one step, the one with the higher
		// rssi value is removed.
		listSize = groupedList.size();
		for (i = 0; i < listSize; i++) {
			ArrayList station = (ArrayList) groupedList.get(i);
			if (i > 0) {
				ArrayList prevStation = (ArrayList) groupedList.get(i - 1);
				int gap = (Integer) station.get(0) - (Integer) prevStation.get(0);
				if (gap <= bandSteps[regionIndex]) {
					if ((Integer) prevStation.get(1) > (Integer) station.get(1)) {
						groupedList.remove(i - 1);
					} else {
						groupedList.remove(i);
					}
					listSize--;
				}
			}
		}
		setPresetList(groupedList);
	}

	/**
	 * Keeps only the frequency of each [frequency, rssi] entry, in list order.
	 */
	private void setPresetList(List stationList) {
		presetFreqs.clear();
		for (int i = 0; i < stationList.size(); i++) {
			ArrayList station = (ArrayList) stationList.get(i);
			presetFreqs.add(station.get(0));
		}
	}

	/**
	 * The menu items must already exist, so this needs onCreateOptionsMenu to have run.
	 */
	private void updateRecordMenu(boolean isRecordingNow) {
		if (isRecordingNow) {
			recordMenuItem.setTitle(R.string.menu_stop_record);
			recordMenuItem.setIcon(R.drawable.ic_menu_stop_record);
		} else {
			recordMenuItem.setTitle(R.string.menu_record);
			recordMenuItem.setIcon(R.drawable.ic_menu_record);
		}
		// Settings and scan stay disabled for as long as recording runs.
		settingsMenuItem.setEnabled(!isRecordingNow);
		scanMenuItem.setEnabled(!isRecordingNow);
	}

	/**
	 * Only in preset mode. A frequency that matches no preset hides the number and shows the
	 * frequency label, while tuneMode itself stays MODE_PRESET.
	 */
	private void selectPresetForFreq(int freq) {
		boolean found = false;
		if (tuneMode == MODE_PRESET) {
			for (int i = 0; i < presetFreqs.size(); i++) {
				if (freq == (Integer) presetFreqs.get(i)) {
					found = true;
					presetIndex = i;
					break;
				}
			}
			if (found) {
				presetNumberLabel.setVisibility(View.VISIBLE);
				modeLabel.setText(R.string.label_preset_mode);
				showChannelLabel(presetIndex, presetLayout);
			} else {
				presetNumberLabel.setVisibility(View.GONE);
				modeLabel.setText(R.string.label_freq_mode);
			}
		}
	}

	private void setControlsEnabled(boolean enabled) {
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		dialRotateImage.setTouchEnabled(enabled);
		tuneSeekArc.setEnabled(enabled);
		// The scan item is null until the options menu is created.
		if (scanMenuItem != null) {
			scanMenuItem.setEnabled(enabled);
		}
	}

	/**
	 * Preset mode tunes to presetIndex through selectPreset, which updates currentFreq before the
	 * thumb is computed; frequency mode redraws and tunes currentFreq.
	 */
	private void setTuneMode(int mode) {
		int thumb;
		tuneMode = mode;
		if (tuneMode == MODE_PRESET) {
			presetNumberLabel.setVisibility(View.VISIBLE);
			selectPreset(presetIndex);
			thumb = freqToProgress(currentFreq);
			modeLabel.setText(R.string.label_preset_mode);
		} else {
			presetNumberLabel.setVisibility(View.GONE);
			drawFrequency(currentFreq);
			thumb = freqToProgress(currentFreq);
			modeLabel.setText(R.string.label_freq_mode);
		}
		tuneSeekArc.setProgress(thumb);
	}

	/**
	 * Labels and range come from the regionIndex field, and the parameter only chooses the Japan
	 * band flag. For 87500 to 108000 the marks are 87500, 92625, 97750, 102875 and 108000.
	 */
	private void updateBandLabels(int region) {
		RadioUtils.setFullPrecision(bandSteps[regionIndex] == 100);
		bandLabel.setText(bandNames[regionIndex] + " ");
		bandRange = bandMaxFreqs[regionIndex] - bandMinFreqs[regionIndex];
		int midFreq = bandMinFreqs[regionIndex] + (bandMaxFreqs[regionIndex] - bandMinFreqs[regionIndex]) / 2;
		int q1Freq = bandMinFreqs[regionIndex] + (midFreq - bandMinFreqs[regionIndex]) / 2;
		int q3Freq = midFreq + (bandMaxFreqs[regionIndex] - midFreq) / 2;
		scaleLabelMin.setText(RadioUtils.formatFrequency(bandMinFreqs[regionIndex], false));
		scaleLabelQ1.setText(RadioUtils.formatFrequency(q1Freq, false));
		scaleLabelMid.setText(RadioUtils.formatFrequency(midFreq, false));
		scaleLabelQ3.setText(RadioUtils.formatFrequency(q3Freq, false));
		scaleLabelMax.setText(RadioUtils.formatFrequency(bandMaxFreqs[regionIndex], false));
		if (region == REGION_JAPAN) CWFMRadioNative.setBandTypeForJAPANNative(FLAG_NORMAL);
		else CWFMRadioNative.setBandTypeForJAPANNative(0);
	}

	private void setLabelColors(boolean enabledState) {
		if (enabledState) {
			presetNumberLabel.setTextColor(0xFF8C8C8C);
			modeLabel.setTextColor(0xFF8C8C8C);
			bandLabel.setTextColor(0xFF8C8C8C);
			stereoLabel.setTextColor(0xFF8C8C8C);
		} else {
			presetNumberLabel.setTextColor(0x25FFFFFF);
			modeLabel.setTextColor(0x25FFFFFF);
			bandLabel.setTextColor(0x25FFFFFF);
			stereoLabel.setTextColor(0x25FFFFFF);
		}
	}

	/**
	 * Both modes convert progress to a frequency and redraw, which also tunes. Preset mode
	 * additionally looks the result up among the presets.
	 */
	void tuneByProgress(int progress) {
		if (tuneMode == MODE_PRESET) {
			currentFreq = progressToFreq(progress);
			drawFrequency(currentFreq);
			selectPresetForFreq(currentFreq);
		} else {
			currentFreq = progressToFreq(progress);
			drawFrequency(currentFreq);
		}
	}

	/**
	 * A full stop halts the native tuner, clears radioOn and sends extra 1; the scan path sends 0
	 * and leaves the tuner on.
	 */
	private void stopPlaybackService(boolean sendStopCommand) {
		int stopScan = 0;
		if (sendStopCommand) {
			CWFMRadioNative.stopFmNative();
			stopScan = FLAG_NORMAL;
			radioOn = false;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SERVICE_COMMAND_STOP_FOR_SCANNING, stopScan);
		intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
		intent.setAction(ACTION_SERVICE_PLAYSTOP);
		startService(intent);
	}

	private void selectPreset(int idx) {
		tuneToPreset(idx);
	}

	/**
	 * Draws freqValue but tunes currentFreq, so callers pass currentFreq to keep the display and
	 * the tuner in step.
	 */
	private void drawFrequency(int freqValue) {
		drawFrequencyDigits(frequencyLayout, freqValue, digitImageIds);
		tuneToFrequency(currentFreq, false);
	}

	private void registerMediaAndScreenReceivers() {
		// Nulled once unregistered, so a second onStop (CWSettings calls it) unregisters nothing.
		if (mediaMountReceiver == null) mediaMountReceiver = new MediaMountReceiver(this);
		if (screenReceiver == null) screenReceiver = new ScreenOnReceiver(this);
		if (mediaMountReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
			intentFilter.addDataScheme("file");
			registerReceiver(mediaMountReceiver, intentFilter);
		}

		if (screenReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(screenReceiver, intentFilter);
		}
	}

	/**
	 * A negative index resets to 0 and is saved. The list must be non-empty and the index below
	 * its size, because the frequency is read with the index as given.
	 */
	private void tuneToPreset(int idx) {
		if (idx < 0) {
			if (idx < presetFreqs.size() && idx >= 0) ;
			else {
				presetIndex = 0;
				RadioUtils.putIntPreference(this, PRESETS_IDX, 0);
				idx = 0;
			}
		}
		showPresetChannel(MODE_PRESET, idx);
		currentFreq = (Integer) presetFreqs.get(idx);
		tuneToFrequency(currentFreq, false);
	}

	/**
	 * Maps the band onto 0 to 180; for a band of 87500 to 108000, 98000 gives 10500 × 180 / 20500
	 * = 92.
	 */
	private int freqToProgress(int frequency) {
		return (frequency - bandMinFreqs[regionIndex]) * 180 / bandRange;
	}

	/**
	 * Inverse of freqToProgress, rounded down to a multiple of 100, plus 50 on a 50-step band when
	 * the remainder is at least 50. For progress 92 on 87500 to 108000 the raw value is 97977,
	 * giving 97900, or 97950 on a 50-step band.
	 */
	private int progressToFreq(int progress) {
		int num = 0;
		final float div = 100.0f;
		num = (progress * bandRange / 180 + bandMinFreqs[regionIndex]);
		float fNum = num / div;
		num = num / 100 * 100;
		if (bandSteps[regionIndex] == 50 && Math.round(fNum - (int) fNum) > 0) num = num + 50;
		return num;
	}

	private void removePendingCallbacks() {
		mHandler.removeCallbacks(blinkRunnable);
		mHandler.removeCallbacks(scanPollRunnable);
		mHandler.removeCallbacks(powerSettleRunnable);
	}

	final void removePendingMessage(int msg) {
		mHandler.removeMessages(msg);
	}

	private void onFreqChanged(int freq) {
	}

	/**
	 * ON_AFTER_RELEASE is added to the requested level. Reference counting is off, so one release
	 * frees the lock however often acquire ran.
	 */
	private void acquireWakeLock(int powerMode) {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		int levelAndFlags = powerMode | PowerManager.ON_AFTER_RELEASE;
		mWakeLock = powerManager.newWakeLock(levelAndFlags, "CWFMRadioPlayer");
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
	}

	/**
	 * Hours are not wrapped, so 3725 seconds gives 01:02:05 and 90000 gives 25:00:00.
	 */
	private String formatElapsed(int secs) {
		int hours = secs / 3600;
		int totalMins = secs / 60;
		int mins = totalMins % 60;
		int remainingSecs = secs % 60;
		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, mins, remainingSecs).toString();
	}

	/**
	 * Tunes currentFreq only if it differs from lastPlayedFreq.
	 */
	final void refreshAfterScan() {
		stopScan();
		tuneToFrequency(currentFreq, false);
	}

	/**
	 * Order matters: setRegion needs regionIndex and currentFreq loaded, and the preset index is
	 * clamped against the parsed list before the list is sorted.
	 */
	private void loadPreferences() {
		tuneMode = RadioUtils.getIntPreference(this, TUNE_MODE, MODE_FREQ);
		currentFreq = RadioUtils.getIntPreference(this, FREQ_VALUES, 89100);
		stereoOn = RadioUtils.getBooleanPreference(this, "pref_key_stereo", false);
		setStereo(stereoOn, false);
		regionIndex = RadioUtils.getIntFromStringPreference(this, "pref_key_region", REGION_USA);
		koreaRegionIndex = RadioUtils.getIntFromStringPreference(this, "pref_key_region_korea", REGION_USA);
		setRegion(regionIndex, true);
		String presetString = RadioUtils.getStringPreference(this, PRESET_LIST_STRING, null);

		if (presetFreqs != null)
			presetFreqs.clear();
		RadioUtils.parseIntoList(presetString, presetFreqs);
		if (presetToggleItem != null) {
			if (presetFreqs.size() > 0)
				presetToggleItem.setEnabled(true);
			else presetToggleItem.setEnabled(false);
		}
		// Without presets, preset mode is impossible, so frequency mode is forced and saved.
		if (presetFreqs.size() < 1) {
			tuneMode = MODE_FREQ;
			RadioUtils.putIntPreference(this, TUNE_MODE, tuneMode);
		}
		if (tuneMode == MODE_PRESET) {
			setPresetModeMenu();
		} else {
			setFreqModeMenu();
		}
		presetIndex = RadioUtils.getIntPreference(this, PRESETS_IDX, 0);
		// With 3 presets, a stored index of 5 resets to 0, while an index of exactly 3 falls to
		// the next check and becomes 2.
		if (RadioUtils.isEmptyList(presetFreqs) || presetIndex > presetFreqs.size()) {
			presetIndex = 0;
			RadioUtils.putIntPreference(this, PRESETS_IDX, presetIndex);
		}
		if (presetFreqs.size() > 0 && presetFreqs.size() <= presetIndex) {
			presetIndex = presetFreqs.size() - 1;
			RadioUtils.putIntPreference(this, PRESETS_IDX, presetIndex);
		}
		if (!RadioUtils.isEmptyList(presetFreqs)) { // sort presets ascending
			int i = 0;
			int j = 0;
			for (i = 0; i < presetFreqs.size(); i++) {
				for (j = i + 1; j < presetFreqs.size(); j++) {
					if ((Integer) presetFreqs.get(i) > (Integer) presetFreqs.get(j)) {
						int temp = (Integer) presetFreqs.get(i);
						presetFreqs.set(i, presetFreqs.get(j));
						presetFreqs.set(j, temp);
					}
				}
			}
		}
	}

	/**
	 * Writes all four persisted values together; called from onPause and after a scan.
	 */
	private void savePreferences() {
		RadioUtils.putIntPreference(this, TUNE_MODE, tuneMode);
		RadioUtils.putIntPreference(this, PRESETS_IDX, presetIndex);
		RadioUtils.putIntPreference(this, FREQ_VALUES, currentFreq);
		RadioUtils.putStringPreference(this, PRESET_LIST_STRING, RadioUtils.joinList(presetFreqs));
	}

	/**
	 * Wraps only on an exact match with the band limit, going from the minimum straight to the
	 * maximum.
	 */
	private void tuneDown() {
		if (currentFreq == bandMinFreqs[regionIndex]) {
			currentFreq = bandMaxFreqs[regionIndex];
		} else {
			currentFreq -= bandSteps[regionIndex];
		}
		drawFrequency(currentFreq);
		int thumb = freqToProgress(currentFreq);
		tuneSeekArc.setProgress(thumb);
	}

	private void tuneUp() {
		if (currentFreq == bandMaxFreqs[regionIndex]) {
			currentFreq = bandMinFreqs[regionIndex];
		} else {
			currentFreq += bandSteps[regionIndex];
		}
		drawFrequency(currentFreq);
		int thumb = freqToProgress(currentFreq);
		tuneSeekArc.setProgress(thumb);
	}

	/**
	 * Wraps from the first preset to the last. nextPreset wraps the other way, and both then move
	 * the seek arc to the new currentFreq.
	 */
	private void prevPreset() {
		if (presetIndex == 0) presetIndex = presetFreqs.size() - 1;
		else presetIndex--;
		selectPreset(presetIndex);
		int thumb = freqToProgress(currentFreq);
		tuneSeekArc.setProgress(thumb);
	}

	private void nextPreset() {
		if (presetIndex >= presetFreqs.size() - 1) presetIndex = 0;
		else presetIndex++;
		selectPreset(presetIndex);
		int thumb = freqToProgress(currentFreq);
		tuneSeekArc.setProgress(thumb);
	}

	private int getBandMinFreq() {
		return bandMinFreqs[regionIndex];
	}

	private int getBandMaxFreq() {
		return bandMaxFreqs[regionIndex];
	}

	public boolean isProgressShowing() {
		return progressDialog != null;
	}

	/**
	 * Clears presets and results, holds a screen-bright lock and starts the native scan. It polls
	 * once right away, before the dialog appears.
	 */
	public void startScan() {
		int minFreq = bandMinFreqs[regionIndex];
		int maxFreq = bandMaxFreqs[regionIndex];
		int freqStep = bandSteps[regionIndex];
		setWakeLock(true, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
		presetFreqs.clear();
		scanResults.clear();
		scanRetryCount = 0;
		// USA scans stop 100 below the band top and use a step 100 wider than the band step.
		if (regionIndex == REGION_USA) {
			maxFreq -= 100;
			freqStep += 100;
		}
		CWFMRadioNative.startScanNative(minFreq, maxFreq, scanFreqStep, freqStep);
		pollScanResult();
		scanProgressDialog.setTitleResource(R.string.scanning);
		scanProgressDialog.setProgress(0);
		scanProgressDialog.show(100);
	}

	public void stopScan() {
		CWFMRadioNative.stopScanNative();
	}

	public boolean isScanning() {
		return scanning;
	}

	/**
	 * When isChanged is set, currentFreq is clamped into the band, the arc is moved and the value
	 * is redrawn and tuned.
	 */
	public void setRegion(int region, boolean isChanged) {
		boolean update = false;
		updateBandLabels(region);
		if (isChanged) {
			if (currentFreq < bandMinFreqs[regionIndex]) {
				currentFreq = bandMinFreqs[regionIndex];
				update = true;
			}
			if (currentFreq > bandMaxFreqs[regionIndex]) {
				currentFreq = bandMaxFreqs[regionIndex];
				update = true;
			}
			int thumb = freqToProgress(currentFreq);
			tuneSeekArc.setProgress(thumb);
		}
		if (update || isChanged) {
			drawFrequency(currentFreq);
		}
	}

	/**
	 * In preset mode, a step press moves by one band step and then checks for a matching preset,
	 * while a plain press jumps to the previous preset. It does nothing while the radio is off.
	 */
	public void stepBackward(boolean byStep) {
		if (radioOn) {
			if (tuneMode == MODE_PRESET) {
				if (byStep) {
					tuneDown();
					selectPresetForFreq(currentFreq);
				} else {
					prevPreset();
				}
			} else tuneDown();
		}
	}

	/**
	 * Acts only on an actual change. reapplyFreq controls the wait dialog, the dimmed redraw when
	 * turning off, and whether controls follow the new state.
	 */
	public void setRadioPower(boolean on, boolean reapplyFreq) {
		if (radioOn != on) {
			radioOn = on;
			if (on) {
				if (reapplyFreq) {
					showProgressDialog(true);
				}
				setWakeLock(true, PowerManager.PARTIAL_WAKE_LOCK);
				sleepThreadByMs(250, "controlPowerEnable-true");
				tuneToFrequency(currentFreq, false);
				// powerSettleRunnable is posted 500 ms after turning on.
				mHandler.postDelayed(powerSettleRunnable, 500);
				setLabelColors(true);
				drawFrequency(currentFreq);
			} else {
				recordLayout.setVisibility(View.GONE);
				if (reapplyFreq) {
					setLabelColors(false);
					showProgressDialog(true);
					drawFrequency(currentFreq);
				}
				setRecording(false);
				// Turning off stops recording first, then halts the tuner and the service, then
				// drops the wake lock.
				stopPlaybackService(true);
				setWakeLock(false, -1);
			}
			if (reapplyFreq) setControlsEnabled(radioOn);
		}
	}

	/**
	 * Inserts in ascending order and refuses duplicates. Adding 90000 to [87500, 98100] gives
	 * [87500, 90000, 98100], while adding 98100 returns false and changes nothing.
	 */
	public boolean addSortedPreset(ArrayList list, int freq) {
		if (list.isEmpty()) {
			list.add(freq);
			return true;
		} else {
			int i = 0;
			while (i < list.size() && (Integer) list.get(i) <= freq) {
				if ((Integer) list.get(i) == freq) return false;
				i++;
			}
			list.add(i, freq);
			return true;
		}
	}

	public void stepForward(boolean byStep) {
		if (radioOn) {
			if (tuneMode == MODE_PRESET) {
				if (byStep) {
					tuneUp();
					selectPresetForFreq(currentFreq);
				} else {
					nextPreset();
				}
			} else tuneUp();
		}
	}

	/**
	 * The native setting is applied only when the radio is on and applyNative is set; the label
	 * always follows the argument.
	 */
	public void setStereo(boolean stereo, boolean applyNative) {
		if (radioOn && applyNative) {
			CWFMRadioNative.setStereoNative(stereo);
		}
		if (stereo) {
			stereoLabel.setText(R.string.stereo);
		} else {
			stereoLabel.setText(R.string.mono);
		}
	}

	/**
	 * Keeps at most one indeterminate, non-cancelable dialog; hiding cancels it and nulls the
	 * field so isProgressShowing turns false.
	 */
	public void showProgressDialog(boolean visible) {
		if (!visible && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		} else if (visible && progressDialog == null) progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.please_wait), true, false);
	}

	public void clickHandlerRadioMain(View view) {
		switch (view.getId()) {
			case R.id.prev: {
				stepBackward(false);
				break;
			}
			case R.id.next: {
				stepForward(false);
				break;
			}
			default:
				break;
		}
	}

	public void setKeepStateOnStart(boolean flag) {
		keepStateOnStart = flag;
	}

	/**
	 * Starting needs mounted external storage and estimator space, and sends the current frequency
	 * to the service. Starting leaves the recording field unchanged, and the stop branch runs only
	 * while that field is true.
	 */
	public void setRecording(boolean recording) {
		if (recording) {
			if (!this.recording) {
				boolean sdstatus = false;
				recordStorage.reset();
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					sdstatus = true;
				}
				if (!sdstatus) {
					RadioUtils.notifyMessage(RadioUtils.ICON_ERROR, RadioUtils.getLocalizedString(3, -1));
					RadioUtils.showNotifier();
				} else if (!recordStorage.isStorageAvailable()) {
					RadioUtils.notifyMessage(RadioUtils.ICON_ERROR, RadioUtils.getLocalizedString(4, -1));
					RadioUtils.showNotifier();
				} else {
					recordStorage.setBitrate(5900);
					Intent intent = new Intent();
					intent.putExtra(PREF_RECORDING_FREQUENCY, currentFreq);
					intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
					intent.setAction(ACTION_SERVICE_RECORDSTART);
					startService(intent);
					recordLayout.setVisibility(View.VISIBLE);
					updateRecordMenu(true);
					setControlsEnabled(false);
				}
			}
		} else {
			if (this.recording) {
				Intent intent = new Intent();
				intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
				intent.setAction(ACTION_SERVICE_RECORDSTOP);
				startService(intent);
				recordLayout.setVisibility(View.GONE);
				updateRecordMenu(false);
				setControlsEnabled(true);
				this.recording = false;
				// Blocks the calling thread for 500 ms after the stop request is sent.
				sleepThreadByMs(500, "changeRecordEnable-false");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		// Everything below, including bindViews and the first wake lock, exists only on a
		// certified device; otherwise deviceCertified stays false, which makes onPause and onStop
		// skip their radio work.
		if (CWAppCert.isCertifiedDevice() && isGardenorHardware()) {
			mAudioManager = new FmAudioManager();
			RadioUtils.requestAudioFocus(appContext, audioFocusListener);
			keepStateOnStart = true;
			setContentView(R.layout.main);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			deviceCertified = true;
			scanResults = new ArrayList();
			scanProgressDialog = new ProgressDialogWrapper(this, R.string.scan_title, R.string.scan_stop, new StopClickListener(this));
			recordStorage = new StorageSpaceEstimator();
			scanProgressDialog.setOnCancelListener(scanCancelListener);
			bindViews();
			acquireWakeLock(PowerManager.PARTIAL_WAKE_LOCK);
		} else {
			deviceCertified = false;
			Toast.makeText(this, getResources().getString(R.string.not_certified), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.add(0, MENU_PRESETS, 0, R.string.menu_presets);
		item.setIcon(R.drawable.ic_menu_presets);
		item = menu.add(0, MENU_ADD, 0, R.string.menu_add_preset);
		item.setIcon(R.drawable.ic_menu_add_preset);
		// The toggle title follows the current mode and is disabled without presets.
		// setControlsEnabled runs last, once scanMenuItem exists.
		if (tuneMode == MODE_PRESET) {
			presetToggleItem = menu.add(0, MENU_TOGGLE, 0, R.string.menu_preset_mode);
			presetToggleItem.setIcon(R.drawable.ic_menu_preset_mode);
		} else {
			presetToggleItem = menu.add(0, MENU_TOGGLE, 0, R.string.menu_freq_mode);
			presetToggleItem.setIcon(R.drawable.ic_menu_freq_mode);
		}
		if (presetToggleItem != null) {
			if (presetFreqs.size() > 0) presetToggleItem.setEnabled(true);
			else presetToggleItem.setEnabled(false);
		}
		scanMenuItem = menu.add(0, MENU_SCAN, 0, R.string.menu_scan);
		scanMenuItem.setIcon(R.drawable.ic_menu_scan);
		recordMenuItem = menu.add(0, MENU_REC, 0, R.string.menu_record);
		recordMenuItem.setIcon(R.drawable.ic_menu_record);
		settingsMenuItem = menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		settingsMenuItem.setIcon(R.drawable.ic_menu_settings);
		setControlsEnabled(radioOn);
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d("CWFMRadioPlayer::onDestroy", "enter");
		((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are forwarded to the service and then still passed to the default
			// handling.
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				Log.w("CWFMRadioPlayer", ">> 00 >> onKeyDown(): KEYCODE_VOLUME_XX");
				try {
					if (radioService != null) {
						Log.w("CWFMRadioPlayer", ">> 11 >> onKeyDown(): KEYCODE_VOLUME_XX");
						radioService.handleVolumeKey();
					}
				} catch (Exception e) {
				}
				break;
			}
			// Media keys are consumed on both down and up, so the activity's default key handling
			// never sees them.
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				return true;
			}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		switch (id) {
			case MENU_PRESETS: {
				// Clearing keepStateOnStart keeps the radio running while the presets screen is in
				// front.
				setKeepStateOnStart(false);
				Intent intent = new Intent(this, CWPresetGridList.class);
				intent.putExtra("com.gardenor.fmradio.preset_index", 1);
				startActivityForResult(intent, 0);
				break;
			}
			case MENU_TOGGLE: {
				if (tuneMode == MODE_FREQ) {
					if (RadioUtils.isEmptyList(presetFreqs) == false) {
						setPresetModeMenu();
						setTuneMode(MODE_PRESET);
					}
				} else {
					setFreqModeMenu();
					setTuneMode(MODE_FREQ);
				}
				break;
			}
			case MENU_ADD: {
				if (addSortedPreset(presetFreqs, currentFreq)) {
					// presetToggleItem is created in onCreateOptionsMenu, which has run by the
					// time a menu item can be chosen.
					presetToggleItem.setEnabled(true);
					RadioUtils.notifyMessage(RadioUtils.ICON_NONE, RadioUtils.getLocalizedString(1, -1));
					RadioUtils.showNotifier();
				} else {
					RadioUtils.notifyMessage(RadioUtils.ICON_ERROR, RadioUtils.getLocalizedString(1001, -1));
					RadioUtils.showNotifier();
				}
				break;
			}
			case MENU_SCAN: {
				// Scanning marks the state, locks controls and drops to frequency mode. It then
				// stops only the service, keeping the tuner on for startScan.
				scanning = true;
				setControlsEnabled(false);
				setTuneMode(MODE_FREQ);
				stopPlaybackService(false);
				startScan();
				break;
			}
			case MENU_REC: {
				if (radioOn) {
					if (!recording) {
						setRecording(true);
					} else {
						setRecording(false);
					}
				}
				break;
			}
			case MENU_SETTINGS: {
				setKeepStateOnStart(false);
				Intent intent = new Intent(this, CWSettings.class);
				startActivityForResult(intent, 0);
				break;
			}
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (deviceCertified) {
			savePreferences();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Everything is re-evaluated each time the menu opens; scan, presets and the mode toggle
		// are disabled while recording or scanning.
		menu.findItem(MENU_PRESETS).setEnabled(radioOn);
		if (radioOn) {
			if (presetFreqs.size() > 0) {
				if (!recording && !scanning) menu.findItem(MENU_TOGGLE).setEnabled(true);
				else menu.findItem(MENU_TOGGLE).setEnabled(false);
			} else menu.findItem(MENU_TOGGLE).setEnabled(false);
			if (!recording && !scanning) {
				menu.findItem(MENU_SCAN).setEnabled(true);
				menu.findItem(MENU_PRESETS).setEnabled(true);
			} else {
				menu.findItem(MENU_SCAN).setEnabled(false);
				menu.findItem(MENU_PRESETS).setEnabled(false);
			}
		} else {
			menu.findItem(MENU_SCAN).setEnabled(radioOn);
			menu.findItem(MENU_TOGGLE).setEnabled(radioOn);
		}
		menu.findItem(MENU_REC).setEnabled(radioOn);
		menu.findItem(MENU_ADD).setEnabled(radioOn);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d("CWFMRadioPlayer", "onStart");
		super.onStart();
		// refreshState runs before the restore so loadPreferences has set currentFreq and the band
		// first.
		RadioUtils.requestAudioFocus(appContext, audioFocusListener);
		registerMediaButtonReceiver();
		refreshState();
		// Skipped when returning from presets or settings, where the radio was left running.
		if (keepStateOnStart) {
			mAudioManager.setVolumeMode("0");
			restoreRadioState();
			initializeFmRadio();
		}
		keepStateOnStart = true;
		registerMediaAndScreenReceivers();
	}

	@Override
	protected void onStop() {
		Log.i("CWFMRadioPlayer", "*onStop");
		unregisterMediaButtonReceiver();
		if (mediaMountReceiver != null) {
			unregisterReceiver(mediaMountReceiver);
			mediaMountReceiver = null;
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		// A normal stop ends any scan and powers off. setRadioPower clears radioOn, so
		// releaseFmRadio then takes the branch that stops the service.
		if (deviceCertified && keepStateOnStart) {
			showProgressDialog(false);
			if (radioOn) {
				if (CWFMRadioNative.isScanningNative()) {
					refreshAfterScan();
					scanProgressDialog.dismiss();
					presetToggleItem.setEnabled(false);
					setControlsEnabled(true);
				}
				setRadioPower(false, false);
				// Blocks for 1500 ms after powering off, before the release.
				sleepThreadByMs(1500, "controlPowerEnable-onStop");
			}
			releaseFmRadio();
			mAudioManager.setVolumeMode("1");
		}
		super.onStop();
	}

	public void bindViews() {
		rootLayout = findViewById(R.id.root);
		recordLayout = findViewById(R.id.record_bar);
		powerSlideButton = findViewById(R.id.power);
		powerSlideButton.setChecked(radioOn);
		modeLabel = findViewById(R.id.mode);
		dialRotateImage = findViewById(R.id.dial);
		recordBlinkIcon = findViewById(R.id.rec_blink);
		elapsedTimeLabel = findViewById(R.id.rec_elapsed);
		tuneSeekArc = findViewById(R.id.arc);
		tuneSeekArc.setOnSeekArcChangeListener(seekArcCallback);
		frequencyLayout = findViewById(R.id.frequency);
		presetLayout = findViewById(R.id.preset);
		bandLabel = findViewById(R.id.band);
		stereoLabel = findViewById(R.id.stereo);
		presetNumberLabel = findViewById(R.id.preset_number);
		scaleLabelMin = findViewById(R.id.scale_min);
		scaleLabelQ1 = findViewById(R.id.scale_q1);
		scaleLabelMid = findViewById(R.id.scale_mid);
		scaleLabelQ3 = findViewById(R.id.scale_q3);
		scaleLabelMax = findViewById(R.id.scale_max);
		prevButton = findViewById(R.id.prev);
		nextButton = findViewById(R.id.next);
		prevButton.setRepeatListener(prevRepeatListener, 50L);
		nextButton.setRepeatListener(nextRepeatListener, 50L);
		digitImageIds = new int[10];
		// Relies on the digit_0 to digit_9 drawables having consecutive resource ids.
		for (int i = 0; i < 10; i++) digitImageIds[i] = R.drawable.digit_0 + i;
		bandNames = getResources().getStringArray(R.array.band_names);
		bandUnits = getResources().getStringArray(R.array.band_units);
		bandMinFreqs = getResources().getIntArray(R.array.band_min);
		bandMaxFreqs = getResources().getIntArray(R.array.band_max);
		bandSteps = getResources().getIntArray(R.array.band_step);
		RadioUtils.initialize(this);
	}

	/**
	 * Reloads preferences and redraws through setTuneMode. When FM is already on, lastPlayedFreq
	 * is set first so the redraw does not retune the same frequency.
	 */
	public void refreshState() {
		activityResultPending = false;
		RadioUtils.setAppContext(this);
		recordLayout.setVisibility(View.GONE);
		loadPreferences();
		if (mAudioManager.isFMRadioOn()) {
			lastPlayedFreq = currentFreq;
		}
		setTuneMode(tuneMode);
	}
}
