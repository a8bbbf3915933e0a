/*
 * Base for the player tests. Before each test it resets the static chip state, the FM audio path
 * and the station property, which are static and would carry over from earlier tests, and wires
 * the engine. launch() and run() then drive player and engine on the one main looper, and the
 * helpers seed preferences, fire options items, synthesize touches and read view text.
 */
package com.gardenor.fmradioplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.gardenor.fmradioplayerengine.CWFMRadioPlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Behind the gate (the tests' own shadows), with the host's part that Robolectric lacks: the
 * engine stand-in's binder is bound for the engine intent, and each intent the player starts is
 * handed to the engine's onStartCommand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GateShadows.Cert.class, GateShadows.Hardware.class})
public abstract class RadioHost {
	protected Application app;
	protected CWFMRadioPlayerService engine;
	// Set by launch(); null until a test calls it.
	protected ActivityController<CWFMRadioPlayer> controller;
	protected CWFMRadioPlayer player;

	@Before
	public void joinEngine() {
		CWFMRadioNative.stopFmNative();
		FmAudioManager.setFMRadioOn(false);
		System.clearProperty(CWFMRadioNative.STATIONS_PROPERTY);
		app = RuntimeEnvironment.getApplication();
		engine = Robolectric.setupService(CWFMRadioPlayerService.class);
		// A bindService for this explicit intent gets the engine's own binder, so the player
		// connects with no second app.
		Intent bind = new Intent().setClassName(CWFMRadioPlayer.SERVICE_PACKAGE, CWFMRadioPlayer.SERVICE_CLASS);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(CWFMRadioPlayer.SERVICE_PACKAGE, CWFMRadioPlayer.SERVICE_CLASS), engine.onBind(bind));
	}

	/** Launches the main screen and runs it until the engine has powered the radio on. */
	protected CWFMRadioPlayer launch() {
		controller = Robolectric.buildActivity(CWFMRadioPlayer.class).setup();
		player = controller.get();
		// Polls for the service connection in 10 ms steps, at most 200 (2 s of looper time), then
		// runs 10 s more so start-up commands and callbacks settle.
		for (int i = 0; i < 200 && player.radioService == null; i++) run(Duration.ofMillis(10));
		run(Duration.ofSeconds(10));
		return player;
	}

	/** Runs the main looper for the given time, delivering started intents to the engine. */
	protected void run(Duration time) {
		// Drains started intents before every slice and once more at the end: run(120 ms) idles
		// 50, 50, then 20 ms, then drains and returns; run(0) only drains.
		for (long left = time.toMillis(); ; left -= 50) {
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				engine.onStartCommand(next, 0, 0);
				// Idling after each delivery lets messages posted by the engine's callbacks run
				// before the next intent.
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (left <= 0) return;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
		}
	}

	private long downTime;
	private long eventTime;

	/** One touch event, 10 ms after the one before. */
	protected void touch(View view, int action, float x, float y) {
		// ACTION_DOWN stamps both times with the clock; each later event is 10 ms after the
		// previous one, whatever the looper time, so a gesture must begin with ACTION_DOWN.
		eventTime = action == MotionEvent.ACTION_DOWN ? downTime = SystemClock.uptimeMillis() : eventTime + 10;
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void savePresets(String list, int mode, int index) {
		// A null list removes the key rather than storing a value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.gardenor.fmradio.preset_list_string", list)
				.putInt("com.gardenor.fmradio.tune_mode", mode).putInt("com.gardenor.fmradio.preset_cur_idx", index).commit();
	}

	protected void menu(int id) {
		shadowOf(player).getOptionsMenu().performIdentifierAction(id, 0);
		run(Duration.ofSeconds(1));
	}

	protected String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	protected String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastInfo)).getText().toString();
	}

	protected String channel() {
		return ((TextView) player.findViewById(R.id.preset_number)).getText().toString();
	}
}
