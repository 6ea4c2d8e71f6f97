/*
 * Constants shared by the game: the picture name prefix, the save file name, preference key names
 * and ad unit ids, plus a static Context holder set through setContext.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;

public class GameInfo
{
	/**
	 * GameGallery appends 1, 2 and so on to this to find drawables such as sg1.
	 */
	public final static String PIC_PREFIX = "sg";
	public final static String DevName = "sampledev";
	public final static String SAVE_FILE_NAME="game.save";
	
	public final static String SoundModeName = "IsSound";
	public final static String VibrationModeName = "IsVibration";
	private static Context _context;
	
	public static Context getContext()
	{
		return _context;
	}
	
	public static void setContext(Context context)
	{
		_context = context;
	}
	
	public final static String AdmobId = "YOUR_BANNER_AD_UNIT_ID";
	public final static String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

}
