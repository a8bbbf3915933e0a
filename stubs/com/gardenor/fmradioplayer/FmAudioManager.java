package com.gardenor.fmradioplayer;

/**
 * Stand-in for the device firmware's additions to the audio manager (the FM audio path and the
 * volume mode), which a stock Android lacks. The FM path is on while the radio engine plays.
 */
public class FmAudioManager {
	private static boolean fmPathOn;
	private static String volumeMode = "1";

	/** Set by the radio engine as it starts and stops playing. */
	public static synchronized void setFMRadioOn(boolean on) {
		fmPathOn = on;
	}

	public synchronized boolean isFMRadioOn() {
		return fmPathOn;
	}

	/** "0" while the radio screen owns the volume keys, "1" otherwise. */
	public synchronized void setVolumeMode(String mode) {
		volumeMode = mode;
	}
}
