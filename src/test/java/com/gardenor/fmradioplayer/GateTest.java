/*
 * Creating the player without gate shadows must show a toast, finish the activity and stop before
 * any layout is set, so the frequency view is not found.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GateTest {
	@Test
	public void uncertifiedDeviceIsToldSoAndTheScreenCloses() {
		CWFMRadioPlayer player = Robolectric.buildActivity(CWFMRadioPlayer.class).create().get();
		// The toast text is compared with the string resource at that raw id.
		assertEquals(RuntimeEnvironment.getApplication().getString(0x7f06002d), ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
		assertNull(player.findViewById(R.id.frequency));
	}
}
