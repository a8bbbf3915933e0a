/*
 * Robolectric tests of what stopping a screen does. Stopping the player powers the tuner off,
 * stops the service, unbinds mSvcConnection and clears radioService, and the next launch restores
 * the preset and mode. Opening settings keeps the radio playing, and stopping settings then powers
 * it off.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LifecycleTest extends RadioHost {
	@Test
	public void homeSavesStateAndPowersOffAndTheNextStartRestoresIt() {
		savePresets("88100;95500;", 2, 0);
		launch();
		// Menu item 1 is the mode toggle, so the player goes to preset mode on CH1; next then
		// moves to CH2 at 95500.
		menu(1);
		player.findViewById(R.id.next).performClick();
		controller.pause().stop();
		assertFalse(CWFMRadioNative.powerOn);
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(player.mSvcConnection));
		assertNull(player.radioService);
		controller.destroy();

		launch();
		assertEquals(95500, CWFMRadioNative.frequency);
		assertEquals("- CH2 / ", channel());
		assertNotNull(player.radioService);
	}

	@Test
	public void openingSettingsKeepsPlayingAndHomeFromSettingsStopsIt() {
		launch();
		// Menu item 5 opens settings; the started intent is reused to build that screen.
		menu(5);
		Intent started = shadowOf(player).getNextStartedActivity();
		controller.pause().stop();
		assertTrue(CWFMRadioNative.powerOn);
		assertNull(shadowOf(app).getNextStoppedService());
		ActivityController<CWSettings> settings = Robolectric.buildActivity(CWSettings.class, started).setup();
		settings.pause().stop();
		assertFalse(CWFMRadioNative.powerOn);
		assertNotNull(shadowOf(app).getNextStoppedService());
	}
}
