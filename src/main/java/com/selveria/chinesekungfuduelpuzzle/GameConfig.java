/*
 * Keeps settings and progress: flags and counters live in the "user_conf" SharedPreferences, and
 * the player's UserScore is Java-serialized to a private file. initialize must run first, because
 * it gives GameInfo its Context and creates the preferences and editor that every getter and
 * setter uses. readUserScore first migrates progress from an old "score" preferences file if one
 * exists, then deserializes the save file, and falls back to a fresh UserScore on any failure.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class GameConfig {
	/**
	 * One editor is shared by all setters, so puts stay pending until some setter calls commit.
	 */
	private static SharedPreferences.Editor _editor = null;
	private static SharedPreferences _pref = null;
	private static final String TAG = "GameConfig";


	public static final int GameLevel = 100;

	private static final String SCORE_XML = "score.xml";


	/**
	 * True only if the user has not rated, playcounts is above 8, counts is at least 15, and
	 * playcounts is 26, 36 to 38, or 46 to 49. For example, 37 plays with counts 20 gives true,
	 * and 30 plays gives false.
	 */
	public static boolean isShowRateDialog(int counts) {
		boolean isRated = _pref.getBoolean("israted", false);
		boolean result = false;
		if(!isRated) {
			int playcounts = _pref.getInt("playcounts", 0);
			if( playcounts > 8 ) {
				result = false;

				if(counts < 15) {
				} else if ((playcounts > 25 && playcounts < 27) ||
						(playcounts > 35 && playcounts < 39) ||
						(playcounts>45 && playcounts<50)) {
					result = true;
				}
			}
		}


		return result;
	}

	public static void setFinishRate( boolean israted, int counts) {
		// Nothing is committed here; these values reach storage with the next commit on the shared
		// editor, such as the one in setPlayCounts.
		_editor.putInt("lastlevel", counts);
		_editor.putBoolean("israted", israted);
	}

	public static void setPlayCounts(int counts) {
		_editor.putInt("playcounts", counts);
		_editor.commit();
	}

	public static int getPlayCounts() {
		return  _pref.getInt("playcounts", 0);
	}

	public static String getAdType()
	{
		return "Admob";
	}
	public static String getAdWhirlId()
	{
		return "adwhirlId";
	}
	public static UserScore readUserScore(){
		if(GameConfig.existConfigFile()) {
			GameConfig.upgradeConfigFile();
		}

		UserScore userScore = new UserScore();
		File scoreFile = GameInfo.getContext().getFileStreamPath(GameInfo.SAVE_FILE_NAME);
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try{
			// An empty file created here makes the ObjectInputStream constructor throw for lack of
			// a stream header, and the catch below then returns a fresh UserScore.
			if(!scoreFile.exists())
				scoreFile.createNewFile();

			fis = new FileInputStream(scoreFile);
			ois = new ObjectInputStream(fis);
			userScore = (UserScore)ois.readObject();

			if(userScore.level>GameLevel) {
				userScore.level = GameLevel;
			}

			ois.close();
			fis.close();

		} catch (Exception e) {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException ioe) {
			}
			// Any read or cast failure deletes the save file, so the next launch starts clean
			// instead of failing again.
			scoreFile.delete();
			userScore = new UserScore();
		} 

		return userScore;
	}

	public static void writeUserScore(UserScore userScore) {
		File scoreFile = GameInfo.getContext().getFileStreamPath(GameInfo.SAVE_FILE_NAME);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{
			if(!scoreFile.exists())
				scoreFile.createNewFile();

			fos = new FileOutputStream(scoreFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(userScore);
			oos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			scoreFile.delete();
		}
	}

	public static int getDifficultySize(int count) {  
		int rowNum = 4;

		// Grid size by count: up to 20 gives 4, 21 to 40 gives 5, and above 40 gives 6. So 40
		// gives 5 and 41 gives 6.
		if(count>20 && count <= 40) {
			rowNum = 5;
		} else if(count>40 ) {
			rowNum = 6;

		}

		return rowNum;
	}

	public static void initialize(Context context){
		GameInfo.setContext(context);
		_pref = GameInfo.getContext().getSharedPreferences("user_conf", Context.MODE_PRIVATE);
		_editor = _pref.edit();
	}

	public static String getMarketDevName(){
		String devName = "appStore";
		try {
			devName = MobclickAgent.getConfigParams(GameInfo.getContext(), "DevName");
			// An empty config value, or any exception, falls back to "appStore".
			if("".equals(devName)) {
				devName = "appStore";
			}
		} catch (Exception e) {
			e.printStackTrace();
			devName = "appStore";
		}

		return devName;
	}

	public static void saveGalleryMode(int type) {
		_editor.putInt("gmode", type);
		_editor.commit();
	}

	public static int getGalleryMode() {
		return _pref.getInt("gmode", 0);
	}

	public static void setSoundMode(boolean isSound) {
		_editor.putBoolean(GameInfo.SoundModeName, isSound);
		_editor.commit();
	}

	public static boolean getSoundMode() {
		return _pref.getBoolean(GameInfo.SoundModeName, true);
	}

	public static boolean getVibrationMode() {
		return _pref.getBoolean(GameInfo.VibrationModeName, true);
	}

	public static void setVibrationMode(boolean isVibration) {
		_editor.putBoolean(GameInfo.VibrationModeName, isVibration);
		_editor.commit();
	}

	public static String getUMENG_CHANNEL() {

		String channelTitle = "androidmarket";
		try
		{
			PackageManager pm=GameInfo.getContext().getPackageManager();
			ApplicationInfo ai=pm.getApplicationInfo(GameInfo.getContext().getPackageName(), PackageManager.GET_META_DATA);

			// Missing metadata or a missing UMENG_CHANNEL entry throws here and leaves the default
			// "androidmarket".
			channelTitle = ai.metaData.getString("UMENG_CHANNEL").toLowerCase(Locale.getDefault()).trim() ;

		} catch(Exception e) {
			e.printStackTrace();
		}

		return channelTitle;
	}

	public static int getGameMatrix(){
		return _pref.getInt("Matrix", 3);
	}

	public static void setGameMatrix(int value){
		_editor.putInt("Matrix", value);
		_editor.commit();
	}

	public static boolean isADShow()
	{
		return true;
	}

	public static boolean isShowAdmob()
	{
		return getAdType().equalsIgnoreCase("admob");
	}

	private static boolean existConfigFile() {
		// Looks for the legacy score.xml in the app's shared_prefs folder, which is where the
		// "score" preferences read during migration are stored.
		File oldScoreFile = new File("/data/data/"+GameInfo.getContext().getPackageName()+"/shared_prefs", SCORE_XML);
		return oldScoreFile.exists();
	}

	private static void deleteConfigFile() {
		File oldScoreFile = new File("/data/data/"+GameInfo.getContext().getPackageName()+"/shared_prefs", SCORE_XML);
		if(oldScoreFile.exists()) {
			oldScoreFile.delete();
		}
	}

	private static void upgradeConfigFile() {
		UserScore userScore = new UserScore();
		SharedPreferences oldSettings = GameInfo.getContext().getSharedPreferences("score", Context.MODE_PRIVATE);
		// Old keys that are missing default to level 1 and to zero for steps, time and finished
		// level.
		userScore.level = oldSettings.getInt("level", 1);
		userScore.countStep = oldSettings.getInt("countStep", 0);
		userScore.countTime = oldSettings.getInt("countTime", 0);
		userScore.finishLevel = oldSettings.getInt("finishLevel", 0);

		GameConfig.writeUserScore(userScore);
		// The old file is deleted after the new save is written, so the migration happens only
		// once.
		GameConfig.deleteConfigFile();
	}
}
