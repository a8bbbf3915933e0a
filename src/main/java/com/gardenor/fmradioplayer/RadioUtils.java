/*
 * Static helpers for the radio app, kept in fields that initialize sets up in order: the
 * application context, an IconToast notifier, and a table of 26 string ids. They also cover
 * frequency text formatting, semicolon-joined integer lists, default shared preferences, and
 * requesting audio focus after pausing other players.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class RadioUtils
{
	/**
	 * Returns null until setAppContext or initialize has run.
	 */
	public static Context getAppContext()
	  {
	    return appContext;
	  }

	private static Context appContext;
	  private static IconToast notifier = null;
	  
	  /**
	   * Requires initNotifier first; unlike notifyMessage, it has no null check, so it throws
	   * NullPointerException before then.
	   */
	  public static void showNotifier()
	  {
	    notifier.show();
	  }
	  
	  private static int[] cityResourceIds = null;
	  
	  /**
	   * Fills the table only once, so later calls do nothing.
	   */
	  public static void initResourceIds()
	  {
		  if ( cityResourceIds == null ) {
			  cityResourceIds = new int[26];
			    cityResourceIds[0]= R.string.freq_error_cw;
			    cityResourceIds[1]= R.string.freq_error_suwon;
			    cityResourceIds[2]= R.string.freq_error_gangnam;
			    cityResourceIds[3]= R.string.freq_error_seocho;
			    cityResourceIds[4]= R.string.freq_error_hyochang;
			    cityResourceIds[5]= R.string.freq_error_osan;
			    cityResourceIds[6]= R.string.freq_error_wollae;
			    cityResourceIds[7]= R.string.freq_error_sangdo;
			    cityResourceIds[8]= R.string.freq_error_wonju;
			    cityResourceIds[9]= R.string.freq_error_chuncheon;
			    cityResourceIds[10]= R.string.freq_error_woran;
			    cityResourceIds[11]= R.string.freq_error_fasanbaemyun;
			    cityResourceIds[12]= R.string.freq_error_fochun;
			    cityResourceIds[13]= R.string.freq_error_banghwa;
			    cityResourceIds[14]= R.string.freq_error_gimpo;
			    cityResourceIds[15]= R.string.freq_error_heungdaedian;
			    cityResourceIds[16]= R.string.freq_error_kyunggiJungbu;
			    cityResourceIds[17]= R.string.freq_error_yangPyeong;
			    cityResourceIds[18]= R.string.freq_error_incheonMyunBak;
			    cityResourceIds[19]= R.string.freq_error_daeJun;
			    cityResourceIds[20]= R.string.freq_error_gokSung;
			    cityResourceIds[21]= R.string.freq_error_gangHwa;
			    cityResourceIds[22]= R.string.freq_error_mokPo;
			    cityResourceIds[23]= R.string.freq_error_gimJae;
			    cityResourceIds[24]= R.string.freq_error_daeGu;
			    cityResourceIds[25]= R.string.freq_error_jeJu;
		  }
	  }
	  
	  /**
	   * Returns -1 before initResourceIds; any index outside 0 to 25 throws
	   * ArrayIndexOutOfBoundsException.
	   */
	  public static int getResourceId(int aIndex)
	  {
		  if ( cityResourceIds == null )
			  return -1;
		  return cityResourceIds[aIndex];
	  }
	  
	  /**
	   * atan2 takes the x difference as its first argument, giving -180 to 180 degrees before the
	   * offsets. For example, with s at (10,0), d at (0,0), offset 0 and prev 30, atan2(10,0) is
	   * 90 degrees, so the result is 60.
	   */
	  public static double computeAngle(int sx, int sy, int dx, int dy, int prev, int startOffset)
	  {
	    double angle = Math.atan2(sx - dx, dy - sy);
	    return Math.toDegrees(angle) + startOffset - prev;
	  }
	  
	  /**
	   * Compares magnitudes only and truncates toward zero: -3.7 and 1.2 give 2.5, which becomes
	   * 2.
	   */
	  public static int absDifference(float first, float second)
	  {
	    return (int)Math.abs(Math.abs(first) - Math.abs(second));
	  }
	  
	  /**
	   * The preference is stored as a string; non-numeric text throws NumberFormatException.
	   */
	  public static int getIntFromStringPreference(Context context, String key, int defaultValue)
	  {
	    String str = getStringPreference(context, key, "" + defaultValue);
	    return Integer.parseInt(str);
	  }
	  
	  /**
	   * Clears the list only for null or empty input; otherwise it appends to what is already
	   * there and returns the total size. For example, {"87500","91900"} added to an empty list
	   * returns 2.
	   */
	  public static int parseIntArray(String[] items, ArrayList<Integer> aArray)
	  {
	    if (isEmptyArray(items))
	    {
	      aArray.clear();
	      return aArray.size();
	    }
	    for (int index = 0; index < items.length; index++) {
	      aArray.add(Integer.valueOf(Integer.parseInt(items[index])));
	    }
	    return aArray.size();
	  }
	  
	  /**
	   * A negative index reads a single string, and any other index reads that entry of a string
	   * array. This requires appContext. An id without a case leaves resId at 0, which the
	   * resource lookup rejects with NotFoundException.
	   */
	  public static String getLocalizedString(int id, int index)
	  {
	    int resId = 0;
	    switch (id)
	    {
	    case 1:
	      resId = R.string.preset_added;
	      break;
	    case 2:
	      resId = 2131099694;
	      break;
	    case 3:
	      resId = R.string.storage_not_mounted;
	      break;
	    case 4:
	      resId = R.string.storage_full;
	      break;
	    case 1001:
	      resId = R.string.preset_exists;
	      break;
	    }
	    if (index < 0) {
	    	return appContext.getResources().getString(resId);
	    }
	    return appContext.getResources().getStringArray(resId)[index];
	  }
	  
	  public static void initNotifier(Context oContext)
	  {
	    notifier = new IconToast(oContext);
	  }
	  
	  /**
	   * Messages are dropped silently until initNotifier has run.
	   */
	  public static void notifyMessage(int iconType, String message)
	  {
	    if (notifier != null) {
	      notifier.setIconAndMessage(iconType, message);
	    }
	  }
	  
	  /**
	   * The icon notifyMessage shows above its message: error, none or info.
	   */
	  public static final int ICON_ERROR = 0;
	  public static final int ICON_NONE = 2;
	  public static final int ICON_INFO = 1;
	  
	  /**
	   * Parses the text and always uses the rounding check; "87500" gives "87.5".
	   */
	  public static String formatFrequencyFromString( String aFreq) {
		  return formatFrequency( Float.parseFloat(aFreq), true);
	  }
	  
		/**
		 * Used only when formatFrequency is called without the rounding check; true then selects
		 * one decimal.
		 */
		private static boolean fullPrecision = false;
		 /**
		  * Divides by 1000, then picks one decimal when the whole part is a multiple of 100, by
		  * comparing integer and float division. For example, 87500 gives 875 against 875.0, so
		  * "87.5", while 87550 gives 875 against 875.5, so "87.55". The default locale chooses the
		  * decimal separator.
		  */
		 public static String formatFrequency(float aFreq, boolean aCheckRound)
		  {
			  int temp = (int) aFreq;
			  boolean oneDecimal;
			  if ( aCheckRound )
				  oneDecimal = (temp / 100) == (temp / 100.0F);
			  else
				  oneDecimal = fullPrecision;
		      if( oneDecimal )
		          return String.format("%.1f", Double.valueOf( aFreq / 1000.0));
		      return String.format("%.2f", Double.valueOf( aFreq / 1000.0));
		  }
	  
	  public static String getStringPreference(Context context, String key, String defaultValue) {
		  return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	  }
	  
	  /**
	   * commit writes before returning; its boolean result is ignored here, and likewise in
	   * putIntPreference.
	   */
	  public static void putStringPreference(Context context, String key, String value) {
		  SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		  edit.putString(key, value);
		  edit.commit();
	  }
	  
	  public static int getIntPreference(Context context, String key, int defaultValue) {
		  return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	  }
	  
	  public static void putIntPreference(Context context, String key, int value) {
		  SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		  edit.putInt(key, value);
		  edit.commit();
	  }
	  
	  public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		  return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	  }
	  
	  public static void setFullPrecision( boolean aFull) {
		  fullPrecision = aFull;
	  }
	  
	  /**
	   * Call this before getLocalizedString or showNotifier; the same context serves as the app
	   * context and the notifier's context.
	   */
	  public static void initialize( Context aContext) {
		  setAppContext( aContext);
		  initNotifier( aContext);
		  initResourceIds();
	  }
	  
	  public static void setAppContext( Context aContext) {
		  appContext = aContext;
	  }
	  
	  public static boolean isNullOrEmpty( String text) {
		  return (text == null) || (text.length() == 0);
	  }
	  
	  public static boolean isEmptyList( ArrayList list) {
		  return (list == null) || (list.isEmpty());
	  }
	  
	  public static boolean isEmptyArray( String[] array) {
		  return (array == null) || (array.length == 0);
	  }
	  
	  /**
	   * Splits on semicolons, and split drops trailing empty parts, so "87500;91900;" yields 2
	   * items. An empty part in the middle, as in "1;;2", makes parseInt throw.
	   */
	  public static int parseIntoList( String text, ArrayList aList) {
		  if( isNullOrEmpty( text) ) {
			  aList.clear();
			  return aList.size();
		  }
		  String[] items = text.split(";");
		  return parseIntArray( items, aList);
	  }
	  
	  /**
	   * The inverse of parseIntoList: every element is followed by ";", as in "87500;91900;". A
	   * null or empty list gives null, not "".
	   */
	  public static String joinList( ArrayList list) {
		  if ( isEmptyList( list) )
			  return null;
		  int size = list.size();
		  String value = "";
		  for (int index = 0; index < size; index++)
		    {
		      value += list.get(index) + ";";
		    }
		  return value;
	  }
	  
	  /**
	   * Broadcasts a "pause" command to two music-service command actions, naming this package as
	   * the sender.
	   */
	  public static void pauseOtherMusicPlayers( Context context)
	  {
	    Intent musicIntent = new Intent( "com.android.music.musicservicecommand" );
	    musicIntent.putExtra( "command", "pause" );
	    musicIntent.putExtra( "sender", "com.gardenor.fmradioplayer" );
	    context.sendBroadcast( musicIntent );
	    Intent melonIntent = new Intent( "com.iloen.melon.musicservicecommand" );
	    melonIntent.putExtra( "command", "pause" );
	    melonIntent.putExtra( "sender", "com.gardenor.fmradioplayer" );
	    context.sendBroadcast( melonIntent );
	  }
	  
	  /**
	   * Pauses other players before asking for lasting focus on the music stream; the grant result
	   * is not checked.
	   */
	  public static void requestAudioFocus( Context context, AudioManager.OnAudioFocusChangeListener listener)
	  {
	      pauseOtherMusicPlayers( context );
	      AudioManager oAudioManager = (AudioManager)context.getSystemService( Context.AUDIO_SERVICE );
	      oAudioManager.requestAudioFocus( listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN );
	  }
	  
}
