/*
 * Robolectric tests of single parts with no player running: frequency formatting, preset list
 * parsing and joining, the storage time estimate, CWSeekArc's clamping, key steps and drawable
 * layout, and IconToast's once-per-message showing.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PartsRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void frequenciesFormatWithOneDecimalOnlyForWholeHundreds() {
		assertEquals("98.1", RadioUtils.formatFrequency(98100, true));
		assertEquals("98.15", RadioUtils.formatFrequency(98150, true));
		assertEquals("98.15", RadioUtils.formatFrequencyFromString("98150"));
		// setFullPrecision changes shared static state, so it is set back to true before the test
		// ends.
		RadioUtils.setFullPrecision(false);
		// Without full precision, 98100 keeps two decimals as "98.10".
		assertEquals("98.10", RadioUtils.formatFrequency(98100, false));
		RadioUtils.setFullPrecision(true);
		assertEquals("98.1", RadioUtils.formatFrequency(98100, false));
	}

	@Test
	public void presetListsParseAndJoinWithSemicolons() {
		ArrayList list = new ArrayList(Arrays.asList(1));
		// Parsing appends to the list already there; the returned 3 is the list's size, the
		// existing 1 plus two parsed entries.
		assertEquals(3, RadioUtils.parseIntoList("88100;95500;", list));
		assertEquals(Arrays.asList(1, 88100, 95500), list);
		assertEquals("1;88100;95500;", RadioUtils.joinList(list));
		// For null input it returns 0, and joinList then returns null.
		assertEquals(0, RadioUtils.parseIntoList(null, list));
		assertNull(RadioUtils.joinList(list));
		try {
			RadioUtils.parseIntoList("88100;x;", list);
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void storageEstimateCountsSecondsFromFreeSpaceAndBitrate() {
		StorageSpaceEstimator estimator = new StorageSpaceEstimator();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
		estimator.setBitrate(128000);
		estimator.reset();
		assertEquals(0, estimator.getStatus());
		// 400 free blocks of 4096 bytes at 128000 bits per second, that is 16000 bytes per second,
		// give 1638400 / 16000 = 102 seconds after integer division.
		assertEquals(400 * 4096 / 16000, estimator.getRemainingSeconds());
		assertEquals(2, estimator.getStatus());
		assertTrue(estimator.isStorageAvailable());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
		// A single free block is not counted as available storage.
		assertFalse(estimator.isStorageAvailable());
	}

	@Test
	public void seekArcClampsMaxAndProgressAndScalesItsKeyStep() {
		CWSeekArc arc = new CWSeekArc(app);
		KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(arc.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right));
		// With the default max the key step is 5.
		assertEquals(5, arc.getProgress());
		arc.setKeyProgressIncrement(-3);
		// A negative increment still gives a step of 3 downward, taking 5 to 2.
		arc.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
		assertEquals(2, arc.getProgress());
		arc.setMax(400);
		arc.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
		// Raising the max to 400 makes the step 20, so 2 becomes 22.
		assertEquals(22, arc.getProgress());

		arc.setProgress(401);
		arc.setProgress(-1);
		// Neither 401 nor -1 moves the progress from 22.
		assertEquals(22, arc.getProgress());
		arc.setMax(10);
		// A smaller max pulls progress down to it, and a right key at the max reports false.
		assertEquals(10, arc.getProgress());
		assertFalse(arc.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right));
		arc.setMax(-5);
		// A negative max becomes 0 and takes the progress with it.
		assertEquals(0, arc.getMax());
		assertEquals(0, arc.getProgress());
		assertFalse(arc.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left));
	}

	@Test
	public void seekArcRingAndThumbFollowCentrePaddingAndMax() {
		CWSeekArc arc = new CWSeekArc(app);
		ShapeDrawable disc = new ShapeDrawable();
		disc.setIntrinsicWidth(200);
		disc.setIntrinsicHeight(100);
		ShapeDrawable thumb = new ShapeDrawable();
		arc.setProgressDrawable(disc);
		arc.setThumb(thumb);
		arc.setPadding(100, 0, 0, 0);
		assertTrue(arc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 20, 0)));
		// The touch is read against a 200 by 100 disc offset by the 100 px left padding and gives
		// 50; the thumb bounds then follow the progress and the max.
		assertEquals(50, arc.getProgress());
		assertEquals(-100, thumb.getBounds().top);
		arc.setMax(200);
		assertEquals(-70, thumb.getBounds().left);

		arc = new CWSeekArc(app, Robolectric.buildAttributeSet().addAttribute(R.attr.arcProgressDrawable, "@drawable/arc_progress")
				.addAttribute(R.attr.arcCenterX, "100px").addAttribute(R.attr.arcCenterY, "200px")
				.addAttribute(R.attr.arcRadius, "60px").build());
		// A touch straight above the attribute-given centre at (100, 200), exactly 60 px out,
		// gives progress 50.
		assertTrue(arc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 140, 0)));
		assertEquals(50, arc.getProgress());
	}

	@Test
	public void iconToastShowsOnlyOnceForEachNewMessage() {
		IconToast toast = new IconToast(app);
		toast.show();
		// Without a message nothing is shown.
		assertEquals(0, ShadowToast.shownToastCount());
		toast.setIconAndMessage(RadioUtils.ICON_INFO, "Info");
		toast.show();
		toast.show();
		// Showing the same message twice counts only once.
		assertEquals(1, ShadowToast.shownToastCount());
		TextView message = (TextView) toast.getView().findViewById(R.id.tvToastInfo);
		// Index 1 of getCompoundDrawables is the top drawable, where the icon is placed.
		assertNotNull(message.getCompoundDrawables()[1]);
		toast.setIconAndMessage(RadioUtils.ICON_NONE, "Plain");
		toast.show();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Plain", message.getText().toString());
		// ICON_NONE removes the top icon.
		assertNull(message.getCompoundDrawables()[1]);
		toast.setIconAndMessage(RadioUtils.ICON_ERROR, null);
		toast.show();
		// A null message is not shown.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
