/*
 * Robolectric tests of the player's controls, built on RadioHost's launch, touch, run, savePresets
 * and channel helpers. CWFMRadioNative's static frequency and powerOn show what the tuner was last
 * told. The tests cover prev and next in frequency and preset mode, holding a button, dragging and
 * flinging the dial, touching the arc and its keys and saved state, and the power switch.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

public class ControlsTest extends RadioHost {
	@Test
	public void prevAndNextStepTheBandWithWrapAround() {
		// No presets; the tuner starts at 87500, the band's lowest frequency as shown by
		// LaunchTest's scale.
		savePresets(null, 2, 0);
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("com.gardenor.fmradio.freq_value", 87500).commit();
		launch();
		player.findViewById(R.id.prev).performClick();
		// Prev at the bottom wraps to the top at 108000, next from the top wraps back to 87500,
		// and a further next steps 100 kHz to 87600.
		assertEquals(108000, CWFMRadioNative.frequency);
		player.findViewById(R.id.next).performClick();
		assertEquals(87500, CWFMRadioNative.frequency);
		player.findViewById(R.id.next).performClick();
		assertEquals(87600, CWFMRadioNative.frequency);
		assertEquals("87.6", LaunchTest.digits(player));
	}

	@Test
	public void prevAndNextMoveThroughPresetsWithWrapAround() {
		// Three presets with the third one current, as the CH3 label then confirms; next wraps to
		// CH1 at 88100 and prev wraps back to CH3 at 101300.
		savePresets("88100;95500;101300;", 0, 2);
		launch();
		assertEquals("- CH3 / ", channel());
		player.findViewById(R.id.next).performClick();
		assertEquals(88100, CWFMRadioNative.frequency);
		assertEquals("- CH1 / ", channel());
		player.findViewById(R.id.prev).performClick();
		assertEquals(101300, CWFMRadioNative.frequency);
		assertEquals("- CH3 / ", channel());
	}

	@Test
	public void holdingNextRepeatsEvery50msUntilReleased() {
		launch();
		View next = player.findViewById(R.id.next);
		touch(next, MotionEvent.ACTION_DOWN, 5, 5);
		// 400 ms lets the touch become a long press; the following second of repeats at 50 ms is
		// about 20 steps of 100 kHz each from the start at 89100.
		run(Duration.ofMillis(400 + 1000));
		int held = (CWFMRadioNative.frequency - 89100) / 100;
		assertTrue("steps while held: " + held, held >= 15 && held <= 25);
		touch(next, MotionEvent.ACTION_UP, 5, 5);
		int released = CWFMRadioNative.frequency;
		// Nothing may change after the release, which shows the queued repeater was removed.
		run(Duration.ofSeconds(1));
		assertEquals(released, CWFMRadioNative.frequency);
	}

	@Test
	public void draggingTheDialStepsEvery45DegreesAndAFastReleaseFlings() {
		launch();
		View dial = player.findViewById(R.id.dial);
		// The finger starts straight above the dial's centre at (100, 100), 80 px out, then moves
		// clockwise in 10 degree steps around that circle.
		touch(dial, MotionEvent.ACTION_DOWN, 100, 20);
		for (int deg = 10; deg <= 50; deg += 10) {
			double rad = Math.toRadians(deg);
			touch(dial, MotionEvent.ACTION_MOVE, (float) (100 + 80 * Math.sin(rad)), (float) (100 - 80 * Math.cos(rad)));
			// One 100 kHz step only once the drag passes 45 degrees, so the tuner stays at 89100
			// through 40 degrees and is at 89200 at 50.
			assertEquals(deg > 45 ? 89200 : 89100, CWFMRadioNative.frequency);
		}
		// A quick release a quarter turn further round flings the dial, and it keeps stepping
		// above 89200.
		touch(dial, MotionEvent.ACTION_UP, 180, 100);
		run(Duration.ofSeconds(1));
		assertTrue(CWFMRadioNative.frequency > 89200);
	}

	@Test
	public void touchingTheArcTunesAndKeysAndSavedStateFollow() {
		launch();
		CWSeekArc arc = (CWSeekArc) player.findViewById(R.id.arc);
		touch(arc, MotionEvent.ACTION_DOWN, 160, 20);
		touch(arc, MotionEvent.ACTION_UP, 160, 20);
		assertEquals(90, arc.getProgress());
		assertEquals(97700, CWFMRadioNative.frequency);
		// The DPAD step moves progress from 90 to 99 and the tuner from 97700 to 98700.
		assertTrue(arc.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertEquals(99, arc.getProgress());
		assertEquals(98700, CWFMRadioNative.frequency);
		player.findViewById(R.id.next).performClick();
		assertEquals(99, arc.getProgress());

		// The parcel is rewound to 0 before reading; the restore must bring back 99 over the
		// setProgress(10) just before it.
		Parcel parcel = Parcel.obtain();
		arc.onSaveInstanceState().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Parcelable saved = SeekArcSavedState.CREATOR.createFromParcel(parcel);
		arc.setProgress(10);
		arc.onRestoreInstanceState(saved);
		assertEquals(99, arc.getProgress());
	}

	@Test
	public void thePowerSwitchTurnsTheRadioOffAndBackOn() {
		launch();
		View power = player.findViewById(R.id.power);
		// A touch at x = 30 turns the radio off; one at x = 90 turns it back on.
		touch(power, MotionEvent.ACTION_DOWN, 30, 20);
		run(Duration.ofSeconds(1));
		assertFalse(player.radioOn);
		assertFalse(CWFMRadioNative.powerOn);
		assertFalse(new FmAudioManager().isFMRadioOn());
		// When off, every digit image shows as "o" and the point as "_".
		assertEquals("oo_o", LaunchTest.digits(player));
		assertEquals(0x25FFFFFF, ((android.widget.TextView) player.findViewById(R.id.band)).getCurrentTextColor());
		assertFalse(player.findViewById(R.id.next).isEnabled());
		assertFalse(player.isProgressShowing());

		touch(power, MotionEvent.ACTION_DOWN, 90, 20);
		// Ten seconds give power-on time to settle; the tuner returns to 89100.
		run(Duration.ofSeconds(10));
		assertTrue(player.radioOn);
		assertTrue(CWFMRadioNative.powerOn);
		assertEquals(89100, CWFMRadioNative.frequency);
		assertEquals("89.1", LaunchTest.digits(player));
		assertTrue(player.findViewById(R.id.next).isEnabled());
		assertFalse(player.isProgressShowing());
	}
}
