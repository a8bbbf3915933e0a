/*
 * A preference screen for the radio's region and stereo options. It holds audio focus while open
 * and registers media-button and screen-on receivers between onStart and onStop. A region change
 * is sent to CWFMRadioNative as a band type, and a stereo toggle goes to the CWFMRadioPlayer
 * returned by RadioUtils.getAppContext. Each time the window gains focus, the region summaries and
 * the enabled state of the Korea option are refreshed from stored preferences. On stop, unless
 * Back was pressed, the player is told to keep its state and is stopped.
 */
package com.gardenor.fmradioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.ListView;

public class CWSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{	
	/**
	 * Cleared only by onBackPressed. While true, onStop also stops the player.
	 */
	private boolean exiting = true;
	ListView listView = null;
	Context context = null;
	
	//<string-array name="region_names">
	String[] regionNames;
	//<string-array name="region_korea_names">
	String[] regionKoreaNames;
	final static String KEY_PRE_REGION 					= "pref_key_region";
	final static String KEY_PRE_REGION_KOREA 				= "pref_key_region_korea";
	final static String KEY_PRE_STEREO 						= "pref_key_stereo";
	
	
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new SettingsFocusListener(this);	
	
	
	
	private void registerScreenOnReceiver()
	{
		if (screenOnReceiver == null) screenOnReceiver = new ScreenOnReceiver2(this);
		if(screenOnReceiver !=null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(screenOnReceiver, intentFilter);
		}
	}

	private void registerMediaButtonReceiver()
	{
		if (mReceiver == null) mReceiver = new SettingsMediaButtonReceiver(this);
		if(mReceiver !=null ){
			IntentFilter filter = new IntentFilter();
			// The highest priority puts this receiver first in line for the ordered media-button
			// broadcast.
			filter.setPriority(Integer.MAX_VALUE);
			filter.addAction(Intent.ACTION_MEDIA_BUTTON);
			registerReceiver(mReceiver, filter);
		}
	}
	private void unregisterMediaButtonReceiver()
	{
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			// Once unregistered it is nulled; the next onStart creates and registers a new one.
			mReceiver = null;
		}
	}
	
	/**
     * Receives the screen-on broadcast.
     */
    private BroadcastReceiver screenOnReceiver =new ScreenOnReceiver2(this);
    
	private BroadcastReceiver mReceiver = new SettingsMediaButtonReceiver(this);
	
	
	@Override
	public void onBackPressed(){
		exiting = false;
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context= this;
		addPreferencesFromResource(R.xml.settings);
		/*
		 * 내부 변수에 값들 저장한다 
		 * */
		regionNames = getResources().getStringArray(R.array.region_names);
		regionKoreaNames = getResources().getStringArray(R.array.region_korea_names);
		exiting = true;
		// Focus is requested here and again in every onStart. onDestroy releases it with the same
		// listener.
		RadioUtils.requestAudioFocus(context, audioFocusListener);	
		
		
		
	}
	
	
	@Override
	public void onDestroy(){
		Log.i("CWSettings::onDestroy", "enter");
		super.onDestroy();	
		
		
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		audioManager.abandonAudioFocus(audioFocusListener);
		
	}	
	
	public boolean onPreferenceChange(Preference pref, Object newVal)
	{
		if(KEY_PRE_REGION.equals(pref.getKey()))
		{
			int value = Integer.parseInt((String) newVal);
			try
			{
				RadioUtils.getAppContext();
				// Region value 4 selects native band type 1, and every other region selects 0.
				// Returning true lets the preference store the new value.
				CWFMRadioNative.setBandTypeForJAPANNative(value == 4 ? 1 : 0);
			} catch (NumberFormatException nfe)
			{
			}
		}
		
		return true;
	}
	

	public boolean onPreferenceTreeClick(PreferenceScreen preferencescreen, Preference preference){
		if(preference.getKey().equals(KEY_PRE_STEREO)){
			// Sends the checkbox state after the click has toggled it, so the player gets the
			// value now shown.
			boolean isChecked = ((CheckBoxPreference) preference).isChecked();
			((CWFMRadioPlayer) RadioUtils.getAppContext()).setStereo(isChecked, true);	
		}
		
		return super.onPreferenceTreeClick(preferencescreen, preference);
	}	
	
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		RadioUtils.requestAudioFocus(context, audioFocusListener);
		
		registerMediaButtonReceiver();
		
		registerScreenOnReceiver();
		
		
	}
	@Override
	protected void onStop()
	{
		unregisterMediaButtonReceiver();
		// Unregisters in onStop to match the registration in onStart, and clears the field so the
		// next onStart creates a new receiver.
		if (screenOnReceiver != null)
        {
            unregisterReceiver(screenOnReceiver);
            screenOnReceiver = null;
        }
		if(exiting){
			
			Context appcontext = RadioUtils.getAppContext();
			if(appcontext != null){
				((CWFMRadioPlayer) appcontext).setKeepStateOnStart(true);
				((CWFMRadioPlayer) appcontext).onStop();					
			}
		}
		super.onStop();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			listView = getListView();
			listView.setScrollingCacheEnabled(true);
			listView.setScrollbarFadingEnabled(true);
			listView.setSmoothScrollbarEnabled(true);
			
			int FM_BAND_EUROPE = 0;
			// Stored region values index straight into regionNames and regionKoreaNames, so they
			// must fall within those arrays.
			final int curr_region = RadioUtils.getIntFromStringPreference(this, KEY_PRE_REGION, FM_BAND_EUROPE);
			final int curr_region_korea = RadioUtils.getIntFromStringPreference(this, KEY_PRE_REGION_KOREA, FM_BAND_EUROPE);
			
			//A Preference that allows for users to make selections from a list of options.
			//The individual options show a dialog with radio buttons.
			final ListPreference region_pref = (ListPreference)findPreference(KEY_PRE_REGION);
			final ListPreference region_korea_pref = (ListPreference)findPreference(KEY_PRE_REGION_KOREA);
			region_pref.setOnPreferenceChangeListener(this);
			region_pref.setSummary(regionNames[curr_region]);
			region_korea_pref.setSummary(regionKoreaNames[curr_region_korea]);
			
			// The Korea sub-region can be chosen only when the main region is 0; for any other
			// region it is shown but disabled.
			if(curr_region == FM_BAND_EUROPE)
			{
				region_korea_pref.setEnabled(true);
			}
			else
			{
				region_korea_pref.setEnabled(false);
			}
		}
		
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	
}
