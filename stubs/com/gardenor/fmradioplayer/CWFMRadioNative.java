package com.gardenor.fmradioplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the FM tuner chip (a device this machine lacks). It keeps the chip's state: power,
 * tuned frequency, stereo, Japan band, Bluetooth output and a running scan. The stations on the
 * air come from the system property gardenor.fm.stations, a list of frequency:level pairs such as
 * "89100:40,95500:62" (a lower level is a stronger station); every other frequency reports a
 * noise level of NOISE_LEVEL.
 */
public final class CWFMRadioNative {
	public static final String STATIONS_PROPERTY = "gardenor.fm.stations";
	public static final int NOISE_LEVEL = 110;

	static boolean powerOn;
	static int frequency;
	static boolean stereo;
	static int japanBand;
	static boolean bluetoothEnabled;

	private static boolean scanning;
	private static int scanNext;
	private static int scanMax;
	private static int scanStep;

	private CWFMRadioNative() {
	}

	private static Map<Integer, Integer> stations() {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		String list = System.getProperty(STATIONS_PROPERTY, "");
		for (String pair : list.split(",")) {
			String[] parts = pair.trim().split(":");
			if (parts.length == 2) {
				map.put(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
			}
		}
		return map;
	}

	private static int levelAt(int freq) {
		Integer level = stations().get(freq);
		return level == null ? NOISE_LEVEL : level;
	}

	public static synchronized void startFmNative() {
		powerOn = true;
	}

	public static synchronized void stopFmNative() {
		powerOn = false;
		scanning = false;
	}

	public static synchronized void setFrequencyNative(int freq) {
		frequency = freq;
	}

	public static synchronized void setStereoNative(boolean on) {
		stereo = on;
	}

	public static synchronized void setBandTypeForJAPANNative(int type) {
		japanBand = type;
	}

	public static synchronized void setBlueToothEnableNative(boolean enable) {
		bluetoothEnabled = enable;
	}

	public static synchronized int getRssiByFrequencyNative() {
		return levelAt(frequency);
	}

	/** Walks min..max by step; the seek threshold has no use without a real signal. */
	public static synchronized void startScanNative(int min, int max, int threshold, int step) {
		scanNext = min;
		scanMax = max;
		scanStep = step;
		scanning = step > 0 && min <= max;
	}

	public static synchronized void stopScanNative() {
		scanning = false;
	}

	public static synchronized boolean isScanningNative() {
		return scanning;
	}

	/** Reports the next frequency of the scan and its level in out[0] and out[1]. */
	public static synchronized boolean getScannedFreqNRssiNative(int[] out) {
		if (!scanning) {
			return false;
		}
		out[0] = scanNext;
		out[1] = levelAt(scanNext);
		frequency = scanNext;
		scanNext += scanStep;
		if (scanNext > scanMax) {
			scanning = false;
		}
		return true;
	}
}
