/*
 * Robolectric tests of the player's options menu, each item opened by its index. Adding a preset
 * inserts the current frequency in order and refuses repeats, the toggle switches modes, a scan
 * replaces the presets with the stations found, and recording checks storage, writes a file, shows
 * its elapsed time and stops on request or when storage fails.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class MenuTest extends RadioHost {
	/**
	 * Option menu indices; LifecycleTest uses 5 for settings.
	 */
	private static final int PRESETS = 0, TOGGLE = 1, ADD = 2, SCAN = 3, REC = 4;

	@Test
	public void addPresetInsertsInOrderAndRefusesTheSameFrequency() {
		savePresets("88100;95500;", 2, 0);
		launch();
		menu(ADD);
		// 89100, the current frequency, goes between 88100 and 95500.
		assertEquals(Arrays.asList(88100, 89100, 95500), player.presetFreqs);
		assertEquals("Preset added", toast());
		menu(ADD);
		assertEquals(3, player.presetFreqs.size());
		assertEquals("This preset already exists", toast());
	}

	@Test
	public void modeToggleSwitchesBetweenPresetAndFrequencyMode() {
		savePresets("89100;95500;", 2, 0);
		launch();
		menu(TOGGLE);
		assertEquals("- CH1 / ", channel());
		assertEquals("Preset", text(R.id.mode));
		assertEquals(View.VISIBLE, player.findViewById(R.id.preset_number).getVisibility());
		menu(TOGGLE);
		assertEquals("Frequency", text(R.id.mode));
		assertEquals(View.GONE, player.findViewById(R.id.preset_number).getVisibility());
	}

	@Test
	public void scanMakesTheStationsOnTheAirThePresets() {
		// Three stations on the air for the native tuner to find.
		System.setProperty(CWFMRadioNative.STATIONS_PROPERTY, "89100:40,95500:62,101300:80");
		launch();
		menu(SCAN);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Scanning…", shadowOf(dialog).getTitle().toString());
		// After 5 s the scan text shows a frequency ending in " MHz"; after 60 more seconds the
		// dialog is closed.
		run(Duration.ofSeconds(5));
		assertTrue(((TextView) dialog.findViewById(R.id.tvScanning1)).getText().toString().endsWith(" MHz"));
		run(Duration.ofSeconds(60));
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(89100, 95500, 101300), player.presetFreqs);
		// The scan also switches to preset mode and tunes to the first station found.
		assertEquals("- CH1 / ", channel());
		assertEquals("Preset", text(R.id.mode));
		assertEquals(89100, CWFMRadioNative.frequency);
		assertTrue(CWFMRadioNative.powerOn);
	}

	@Test
	public void theScanDialogsButtonStopsTheScan() {
		System.setProperty(CWFMRadioNative.STATIONS_PROPERTY, "101300:40");
		launch();
		menu(SCAN);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling leaves no presets and the radio still powered.
		run(Duration.ofSeconds(10));
		assertFalse(CWFMRadioNative.isScanningNative());
		assertTrue(player.presetFreqs.isEmpty());
		assertTrue(CWFMRadioNative.powerOn);
	}

	@Test
	public void recordNeedsMountedStorageWithFreeSpace() {
		launch();
		menu(REC);
		assertEquals("Storage is not mounted", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A registered storage with no free blocks is enough to refuse recording.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		menu(REC);
		assertEquals("Not enough space to record", toast());
		assertFalse(player.recording);
	}

	@Test
	public void recordWritesAFileShowsItsTimeAndStopsOnRecordAgain() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		launch();
		menu(REC);
		assertTrue(player.recording);
		// The recording's file name is read from the record title view.
		File file = new File(Environment.getExternalStorageDirectory(), text(R.id.rec_title));
		assertTrue(file.getName(), file.getName().startsWith("FM_89.1MHz_") && file.exists());
		assertEquals(View.VISIBLE, player.findViewById(R.id.record_bar).getVisibility());
		run(Duration.ofSeconds(2));
		// After the 2 s run the elapsed field must read 00:00:03.
		assertEquals("00:00:03", text(R.id.rec_elapsed));
		assertEquals("Stop recording", shadowOf(player).getOptionsMenu().findItem(REC).getTitle().toString());
		menu(REC);
		assertFalse(player.recording);
		assertEquals(View.GONE, player.findViewById(R.id.record_bar).getVisibility());
		assertTrue(file.length() > 0);
	}

	@Test
	public void recordingStopsWhenStorageRunsOutOrIsEjected() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		launch();
		menu(REC);
		assertTrue(player.recording);
		// With free blocks set to zero, within 2 s the running recording must stop and show the
		// space toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		run(Duration.ofSeconds(2));
		assertFalse(player.recording);
		assertEquals("Not enough space to record", toast());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		menu(REC);
		assertTrue(player.recording);
		// The eject broadcast is enough to end recording within 1 s.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(Environment.getExternalStorageDirectory())));
		run(Duration.ofSeconds(1));
		assertFalse(player.recording);
	}
}
