/*
 * Robolectric tests that launching shows the band name, scale labels, stereo and mode texts and
 * the frequency, and leaves the service bound, the tuner powered at 89100 and no progress showing.
 * digits is shared with the other tests to read the frequency digits.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;

public class LaunchTest extends RadioHost {
	@Test
	public void showsTheBandAndStartsTheTunerAtTheSavedFrequency() {
		launch();
		assertEquals("FM USA ", text(R.id.band));
		assertEquals("87.5", text(R.id.scale_min));
		assertEquals("92.6", text(R.id.scale_q1));
		assertEquals("97.8", text(R.id.scale_mid));
		assertEquals("108.0", text(R.id.scale_max));
		assertEquals("Mono", text(R.id.stereo));
		assertEquals("Frequency", text(R.id.mode));
		assertEquals("89.1", digits(player));
		assertNotNull(player.radioService);
		assertTrue(CWFMRadioNative.powerOn);
		assertEquals(89100, CWFMRadioNative.frequency);
		assertFalse(player.isProgressShowing());
	}

	/** Reads the frequency row: each visible image's digit, "." for the point, "o" for off. */
	static String digits(CWFMRadioPlayer player) {
		LinearLayout row = (LinearLayout) player.findViewById(R.id.frequency);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			ImageView image = (ImageView) row.getChildAt(i);
			if (image.getVisibility() != View.VISIBLE) continue;
			// The shadow reports which resource the drawable was loaded from.
			int id = shadowOf(image.getDrawable()).getCreatedFromResId();
			// Relies on digit_0 to digit_9 having consecutive ids, so id minus digit_0 is the
			// digit itself.
			if (id >= R.drawable.digit_0 && id <= R.drawable.digit_9) shown.append(id - R.drawable.digit_0);
			else shown.append(id == R.drawable.dot_on ? "." : id == R.drawable.dot_off ? "_" : "o");
		}
		return shown.toString();
	}
}
