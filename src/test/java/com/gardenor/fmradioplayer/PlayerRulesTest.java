/*
 * Checks the player's scan, tuning, preset-restore, elapsed-time, slide-switch and engine-callback
 * rules. Each test seeds preferences or the chip's station property, launches, drives the screen
 * with clicks, touches, keys or options items, runs the looper and asserts on player fields, view
 * text and the chip's static state.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerRulesTest extends RadioHost {
	/**
	 * Stores the region as a string, the form a list preference keeps; call before launch() so the
	 * player starts from it.
	 */
	private void region(int region, int freq) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_region", "" + region)
				.putInt("com.gardenor.fmradio.freq_value", freq).commit();
	}

	/**
	 * The chip re-reads the station property on every level query, so setting it just before
	 * options item 3 is enough; the long run gives the band walk time to finish.
	 */
	private void scan(String stations, int seconds) {
		System.setProperty(CWFMRadioNative.STATIONS_PROPERTY, stations);
		menu(3);
		run(Duration.ofSeconds(seconds));
	}

	@Test
	public void regionZeroScanKeepsTheTwentyStrongestAndCutsLevel105() {
		launch();
		StringBuilder stations = new StringBuilder();
		List<Integer> strongest = new ArrayList<Integer>();
		for (int k = 0; k < 25; k++) {
			// Levels 10..29 for the first twenty (lower is stronger), 110..114 for the last five:
			// k=0 gives "88100:10," and k=20 gives "96100:110,".
			stations.append(88100 + 400 * k).append(':').append(k < 20 ? 10 + k : 90 + k).append(',');
			if (k < 20) strongest.add(88100 + 400 * k);
		}
		scan(stations.toString(), 60);
		assertEquals(strongest, player.presetFreqs);
		// The new list replaces the old one; 98500 at level 105 is dropped while 101300 at 104
		// stays, so 105 is the first level cut.
		scan("89100:40,98500:105,101300:104", 60);
		assertEquals(Arrays.asList(89100, 101300), player.presetFreqs);
	}

	@Test
	public void otherRegionsKeepTheStrongestOfNeighbouringStations() {
		region(1, 89100);
		launch();
		// Per group of stations 50 kHz apart only the lowest level survives: 89150 (30), 95500
		// (60), 101100 (30). Region 1 steps 50 kHz, so the walk has more points and runs 160 s.
		scan("89100:40,89150:30,89200:50,95500:60,95550:70,101100:30,101150:50,101200:40", 160);
		assertEquals(Arrays.asList(89150, 95500, 101100), player.presetFreqs);
	}

	@Test
	public void aScanThatFindsNothingLeavesFrequencyModeWithTheToggleOff() {
		launch();
		scan("", 60);
		assertTrue(player.presetFreqs.isEmpty());
		assertEquals("Frequency", text(R.id.mode));
		assertFalse(shadowOf(player).getOptionsMenu().findItem(1).isEnabled());
	}

	@Test
	public void fiftyStepBandsTuneAndDrawInHalfSteps() {
		region(1, 107950);
		launch();
		assertEquals("107.95", LaunchTest.digits(player));
		// 107.95 steps to the band top 108.00, and the next step wraps to 87.50.
		player.findViewById(R.id.next).performClick();
		assertEquals("108.00", LaunchTest.digits(player));
		player.findViewById(R.id.next).performClick();
		assertEquals("87.50", LaunchTest.digits(player));
		CWSeekArc arc = (CWSeekArc) player.findViewById(R.id.arc);
		touch(arc, MotionEvent.ACTION_DOWN, 160, 20);
		assertEquals(97750, CWFMRadioNative.frequency);
		assertEquals("97.75", LaunchTest.digits(player));
		player.findViewById(R.id.next).performClick();
		assertEquals(90, arc.getProgress());
		arc.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(81, arc.getProgress());
		assertEquals(96700, CWFMRadioNative.frequency);
	}

	@Test
	public void savedPresetIndexIsClampedAndNoPresetsForceFrequencyMode() {
		// The list is expected back sorted, and index 2, past its end, to land on the last preset,
		// CH2 at 95500.
		savePresets("95500;88100;", 0, 2);
		launch();
		assertEquals(Arrays.asList(88100, 95500), player.presetFreqs);
		assertEquals("- CH2 / ", channel());
		assertEquals(95500, CWFMRadioNative.frequency);
		controller.pause().stop().destroy();

		// putString with null removes the key; with no presets the player must fall back to
		// frequency mode and store mode 2 and index 0.
		savePresets(null, 0, 3);
		launch();
		assertEquals("Frequency", text(R.id.mode));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("com.gardenor.fmradio.tune_mode", -1));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("com.gardenor.fmradio.preset_cur_idx", -1));
	}

	@Test
	public void elapsedTimeIsHoursMinutesSeconds() throws Exception {
		launch();
		Method format = CWFMRadioPlayer.class.getDeclaredMethod("formatElapsed", int.class);
		format.setAccessible(true);
		// 3725 s is 1 h 2 min 5 s; 360000 s shows hours are not cut to two digits.
		assertEquals("01:02:05", format.invoke(player, 3725));
		assertEquals("100:00:00", format.invoke(player, 360000));
	}

	@Test
	public void dragsOfTheSlideSwitchNeedHalfAThumb() {
		launch();
		View power = player.findViewById(R.id.power);
		touch(power, MotionEvent.ACTION_DOWN, 100, 20);
		touch(power, MotionEvent.ACTION_MOVE, 95, 20);
		touch(power, MotionEvent.ACTION_MOVE, 95, 30);
		float[] matrix = new float[9];
		((ImageView) power).getImageMatrix().getValues(matrix);
		assertEquals(55, matrix[Matrix.MTRANS_X], 0);
		// Released after a 25 px drag, the switch is expected to set radioOn; later a 75 px drag
		// turns it off with no ACTION_UP.
		touch(power, MotionEvent.ACTION_MOVE, 75, 20);
		touch(power, MotionEvent.ACTION_UP, 75, 20);
		run(Duration.ofSeconds(1));
		assertTrue(player.radioOn);
		touch(power, MotionEvent.ACTION_DOWN, 100, 20);
		touch(power, MotionEvent.ACTION_MOVE, 65, 20);
		touch(power, MotionEvent.ACTION_MOVE, 25, 20);
		run(Duration.ofSeconds(1));
		assertFalse(player.radioOn);

	}

	@Test
	public void engineCallbacksReachThePlayerAsTheirMessages() throws Exception {
		launch();
		player.showProgressDialog(true);
		player.serviceCallback.onOperationComplete();
		run(Duration.ofMillis(100));
		assertFalse(player.isProgressShowing());
		player.serviceCallback.onRecordStateChanged(2);
		run(Duration.ofMillis(100));
		assertFalse(player.recording);
		player.recording = true;
		player.serviceCallback.onRecordStopped();
		run(Duration.ofMillis(100));
		assertFalse(player.recording);
		// Powering the chip off first proves that the power-on callback restarts it.
		CWFMRadioNative.stopFmNative();
		player.serviceCallback.onPowerOn();
		run(Duration.ofMillis(100));
		assertTrue(CWFMRadioNative.powerOn);
	}
}
