/*
 * Drives the presets and settings screens opened from the main screen's options menu. Each test
 * takes the intent the player started, stops the player, builds that screen by hand, acts on it,
 * then returns the result to the player, brings it back to the front and checks what the player
 * and chip show.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ScreensTest extends RadioHost {
	@Test
	public void presetsScreenListsThePresetsAndATapTunesToOne() {
		savePresets("88100;95500;101300;", 2, 0);
		launch();
		menu(0);
		Intent started = shadowOf(player).getNextStartedActivity();
		// The launching activity is stopped by hand, as it would be when covered by the new
		// screen.
		controller.pause().stop();
		ActivityController<CWPresetGridList> presets = Robolectric.buildActivity(CWPresetGridList.class, started).setup();
		GridView grid = (GridView) presets.get().findViewById(R.id.preset_grid);
		assertEquals(2, grid.getNumColumns());
		assertEquals(3, grid.getChildCount());
		assertEquals("CH02", ((TextView) grid.getChildAt(1).findViewById(R.id.preset_id)).getText().toString());
		assertEquals("95.5", ((TextView) grid.getChildAt(1).findViewById(R.id.preset_freq)).getText().toString());

		// Tapping the second cell must finish the grid with RESULT_OK; the result reaches the
		// player only through receiveResult, with no data intent.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(presets.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(presets.get()).getResultCode());
		presets.pause();
		shadowOf(player).receiveResult(started, Activity.RESULT_OK, null);
		controller.restart().start().resume();
		presets.stop().destroy();
		run(Duration.ofSeconds(1));
		assertEquals(95500, CWFMRadioNative.frequency);
		assertEquals("- CH2 / ", channel());
		assertEquals("Preset", text(R.id.mode));
		assertTrue(CWFMRadioNative.powerOn);
		// No MediaButtonReceiver may remain registered after the round trip.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof MediaButtonReceiver);
		}
	}

	@Test
	public void settingsChangeTheRegionAndStereo() {
		launch();
		menu(5);
		Intent started = shadowOf(player).getNextStartedActivity();
		controller.pause().stop();
		ActivityController<CWSettings> screen = Robolectric.buildActivity(CWSettings.class, started).setup();
		CWSettings settings = screen.get();
		// Summaries and enabled states are checked after a focus change; the second call refreshes
		// them after the region changes.
		settings.onWindowFocusChanged(true);
		ListPreference region = (ListPreference) settings.findPreference("pref_key_region");
		ListPreference korea = (ListPreference) settings.findPreference("pref_key_region_korea");
		assertEquals("USA / Korea", region.getSummary().toString());
		assertTrue(korea.isEnabled());

		// Invoking the listener does not store the value, so setValue follows; the chip is
		// expected on the Japan band before the screen closes.
		assertTrue(region.getOnPreferenceChangeListener().onPreferenceChange(region, "4"));
		region.setValue("4");
		assertEquals(1, CWFMRadioNative.japanBand);
		settings.onWindowFocusChanged(true);
		assertEquals("Japan", region.getSummary().toString());
		assertFalse(korea.isEnabled());

		CheckBoxPreference stereo = (CheckBoxPreference) settings.findPreference("pref_key_stereo");
		stereo.setChecked(true);
		// The click is delivered by hand; the stopped main screen is expected to show Stereo at
		// once.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), stereo);
		assertTrue(CWFMRadioNative.stereo);
		assertEquals("Stereo", text(R.id.stereo));

		settings.onBackPressed();
		screen.pause();
		// Back gives RESULT_CANCELED, yet the player must still rebuild for the Japan band and
		// retune to 89100.
		shadowOf(player).receiveResult(started, Activity.RESULT_CANCELED, null);
		controller.restart().start().resume();
		screen.stop().destroy();
		run(Duration.ofSeconds(1));
		assertEquals("FM JPN ", text(R.id.band));
		assertEquals("76.0", text(R.id.scale_min));
		assertEquals(1, CWFMRadioNative.japanBand);
		assertEquals(89100, CWFMRadioNative.frequency);
		assertTrue(CWFMRadioNative.powerOn);
	}
}
