/*
 * Reads the saved preset list from preferences, turns each entry into a string and shows it in a
 * grid through PresetGridAdapter, with PresetItemClickListener taking the taps. Focus is requested
 * in onCreate and again in every onStart, and abandoned only in onDestroy. While started, the
 * screen's media-button receiver is registered at the highest priority, and KeysFocusTest expects
 * no lower-priority receiver to hear a media key then. onStop unregisters it and, unless cancelled
 * was cleared, tells the player held by RadioUtils.getAppContext to keep its state and stop.
 */
package com.gardenor.fmradioplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Presets screen: the saved presets in two columns; a tap hands the chosen preset back to the
 * player, which tunes to it in preset mode. It holds audio focus and the media-button receiver
 * while visible.
 */
public class CWPresetGridList extends Activity
{
	/**
	 * Preference key for the presets as one semicolon-joined string, such as "88100;95500;".
	 */
	private static final String PRESET_LIST_STRING = "com.gardenor.fmradio.preset_list_string";

	/**
	 * This stays true unless a preset is chosen or the screen is left with Back. While true,
	 * onStop tells the player to stop but keep its state.
	 */
	boolean cancelled = true;
	Context context = null;
	GridView gridView = null;
	PresetGridAdapter adapter = null;

	/**
	 * The same instance must reach abandonAudioFocus in onDestroy, or the focus request is not
	 * released.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
	/**
	 * onStop unregisters this and sets it to null, so onStart builds a new one before registering
	 * again.
	 */
	private BroadcastReceiver mReceiver = new MediaButtonReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.preset_grid);
		gridView = (GridView) findViewById(R.id.preset_grid);
		// With no saved preference the key reads as null, parseIntoList adds nothing and the grid
		// starts empty.
		ArrayList presets = new ArrayList();
		RadioUtils.parseIntoList(RadioUtils.getStringPreference(this, PRESET_LIST_STRING, null), presets);
		ArrayList<String> items = new ArrayList<String>();
		for (Object freq : presets) {
			items.add(String.valueOf(freq));
		}
		adapter = new PresetGridAdapter(this, this, R.layout.preset_item, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PresetItemClickListener(this));
		cancelled = true;
		// onStart runs right after this and asks again, so on first launch focus is requested
		// twice.
		RadioUtils.requestAudioFocus(context, audioFocusListener);
	}

	/**
	 * The index and preset mode are already saved; the player reloads them when it returns.
	 */
	void applyPreset()
	{
		setResult(RESULT_OK);
	}

	@Override
	public void onBackPressed()
	{
		// Back returns to the player, so onStop must not stop it.
		cancelled = false;
		super.onBackPressed();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		RadioUtils.requestAudioFocus(context, audioFocusListener);
		if (mReceiver == null) {
			mReceiver = new MediaButtonReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		// Ordered broadcasts go to receivers in priority order, so this one hears the media key
		// before any receiver registered lower.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStop()
	{
		// The null check makes a second onStop without an onStart harmless.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (cancelled) {
			// The app context is cast to CWFMRadioPlayer, so it must be the player activity; when
			// it is null there is nothing to stop.
			Context appcontext = RadioUtils.getAppContext();
			if (appcontext != null) {
				((CWFMRadioPlayer) appcontext).setKeepStateOnStart(true);
				((CWFMRadioPlayer) appcontext).onStop();
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// Abandoned with the same listener that every request used.
		super.onDestroy();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
	}
}
