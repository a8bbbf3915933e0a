/*
 * Robolectric tests of media keys, volume keys and audio focus across the player, presets and
 * settings screens. mediaButtonGetsThrough sends an ordered media-button broadcast and reports
 * whether a receiver at priority 0 heard it, so false means a higher-priority receiver ended the
 * broadcast first. The focus test checks that each screen requests focus with its own listener,
 * asks again when the screen comes on, logs unknown focus codes and abandons focus when destroyed.
 */
package com.gardenor.fmradioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

public class KeysFocusTest extends RadioHost {
	/**
	 * Reset on every call, so each check counts only its own broadcast.
	 */
	private int heardBelow;

	/** Sends a media-button broadcast ordered by priority; true when it got past the screen. */
	private boolean mediaButtonGetsThrough() {
		heardBelow = 0;
		BroadcastReceiver below = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heardBelow++;
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		filter.setPriority(0);
		app.registerReceiver(below, filter);
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)), null);
		// Lets the queued broadcast be delivered before the count is read.
		run(Duration.ofMillis(100));
		app.unregisterReceiver(below);
		return heardBelow > 0;
	}

	@Test
	public void volumeKeysReachTheEngineAndMediaKeysAreConsumedOnEveryScreen() throws Exception {
		launch();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// The engine's volume field is private, so reflection reads it; it must match the stream's
		// 7 after the volume key.
		Field volume = engine.getClass().getDeclaredField("volume");
		volume.setAccessible(true);
		assertEquals(7, volume.getInt(engine));
		// Both halves of the media key report handled, yet the tuner stays at 89100.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertTrue(player.onKeyUp(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertEquals(89100, CWFMRadioNative.frequency);
		assertFalse(mediaButtonGetsThrough());

		savePresets("89100;", 2, 0);
		// With the player stopped, the presets screen alone must still keep the media key from the
		// low receiver.
		controller.pause().stop();
		ActivityController<CWPresetGridList> presets = Robolectric.buildActivity(CWPresetGridList.class).setup();
		assertFalse(mediaButtonGetsThrough());
		// Back clears the presets screen's cancelled flag; once it is destroyed no screen is
		// registered and the key gets through.
		presets.get().onBackPressed();
		presets.pause().stop().destroy();
		assertTrue(mediaButtonGetsThrough());
		ActivityController<CWSettings> settings = Robolectric.buildActivity(CWSettings.class).setup();
		assertFalse(mediaButtonGetsThrough());
	}

	@Test
	public void everyScreenHoldsAudioFocusAndAsksAgainWhenTheScreenComesOn() {
		launch();
		ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
		assertSame(player.audioFocusListener, audio.getLastAudioFocusRequest().listener);
		// The first broadcast the app sends carries the extra command with the value pause.
		assertEquals("pause", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("command"));
		ShadowAudioManager.AudioFocusRequest before = audio.getLastAudioFocusRequest();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		run(Duration.ofMillis(100));
		// The screen-on broadcast must produce a new focus request object, not leave the earlier
		// one in place.
		assertNotSame(before, audio.getLastAudioFocusRequest());
		// 99 is not one of the focus codes handled, so the player must log it under its own tag.
		player.audioFocusListener.onAudioFocusChange(99);
		assertTrue(ShadowLog.getLogsForTag("CWFMRadioPlayer").stream().anyMatch(l -> l.msg.equals("Unknown audio focus change code")));

		CWPresetGridList presets = Robolectric.buildActivity(CWPresetGridList.class).setup().get();
		assertSame(presets.audioFocusListener, audio.getLastAudioFocusRequest().listener);
		presets.audioFocusListener.onAudioFocusChange(99);
		assertTrue(ShadowLog.getLogsForTag("CWPresetGridList").stream().anyMatch(l -> l.msg.equals("Unknown audio focus change code")));

		ActivityController<CWSettings> controlled = Robolectric.buildActivity(CWSettings.class).setup();
		CWSettings settings = controlled.get();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		run(Duration.ofMillis(100));
		assertSame(settings.audioFocusListener, audio.getLastAudioFocusRequest().listener);
		controlled.pause().stop().destroy();
		assertSame(settings.audioFocusListener, audio.getLastAbandonedAudioFocusListener());
		controller.pause().stop().destroy();
		assertSame(player.audioFocusListener, audio.getLastAbandonedAudioFocusListener());
	}
}
