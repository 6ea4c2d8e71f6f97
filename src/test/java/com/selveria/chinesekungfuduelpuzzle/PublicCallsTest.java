/*
 * Calls the static helpers and small model classes directly after building StartActivity, which
 * sets up the context they use. The classes covered are GameConfig storage and settings,
 * UserScore, MoreGame, ResUtility, BaseUtility's file, share and store calls, SoundUtility volume
 * and AnimationHelper. Robolectric shadows supply storage state, file-system statistics and the
 * audio service. They also record started activities and broadcasts, so each call's effect is read
 * back from them.
 */
package com.selveria.chinesekungfuduelpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.animation.Animation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The public calls, with GameConfig initialized as StartActivity does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicCallsTest {
	private StartActivity start;

	@Before
	public void startApp() {
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private Intent nextStarted() {
		// Each call takes one recorded intent off the activity's list, so repeated calls walk
		// through everything that was started.
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void progressIsStoredAndReadBackAndABadSaveStartsAfresh() throws Exception {
		UserScore userScore = new UserScore();
		// The arguments are level 3, a 4x4 grid, 20 moves, 30 seconds and a score of 700, in the
		// order GameActivity passes them.
		userScore.addNewLevelScore(3, 4, 20, 30, 700);
		userScore.finishLevel = 3;
		userScore.level = 4;
		GameConfig.writeUserScore(userScore);
		UserScore read = GameConfig.readUserScore();
		assertEquals(700, read.findLevelScore(3).getScore());
		assertEquals(3, read.finishLevel);
		assertEquals(4, read.level);

		// A saved level above the number of levels is read back as GameConfig.GameLevel.
		userScore.level = 150;
		GameConfig.writeUserScore(userScore);
		assertEquals(GameConfig.GameLevel, GameConfig.readUserScore().level);

		// Overwriting the save file with unreadable text makes the next read return a fresh score,
		// with level 1 and no entries, and remove the file.
		File save = start.getFileStreamPath(GameInfo.SAVE_FILE_NAME);
		try (FileOutputStream out = new FileOutputStream(save)) {
			out.write("not a score".getBytes());
		}
		UserScore fresh = GameConfig.readUserScore();
		assertEquals(1, fresh.level);
		assertTrue(fresh.levelUtility.isEmpty());
		assertFalse(save.exists());
	}

	@Test
	public void theRatingPromptShowsOnlyInItsWindowsUntilRated() {
		// These cases fix which pairs of play count and argument show the prompt. At argument 20,
		// only the counts 36, 38, 46 and 49 among those listed show it.
		GameConfig.setPlayCounts(8);
		assertEquals(8, GameConfig.getPlayCounts());
		assertFalse(GameConfig.isShowRateDialog(100));
		GameConfig.setPlayCounts(26);
		assertFalse(GameConfig.isShowRateDialog(14));
		assertTrue(GameConfig.isShowRateDialog(15));
		for (int plays : new int[] { 25, 27, 35, 39, 45, 50 }) {
			GameConfig.setPlayCounts(plays);
			assertFalse(GameConfig.isShowRateDialog(20));
		}
		for (int plays : new int[] { 36, 38, 46, 49 }) {
			GameConfig.setPlayCounts(plays);
			assertTrue(GameConfig.isShowRateDialog(20));
		}
		// setFinishRate only stages the values; the next play count commits them.
		GameConfig.setFinishRate(true, 5);
		GameConfig.setPlayCounts(26);
		assertFalse(GameConfig.isShowRateDialog(20));
	}

	@Test
	public void settingsValuesHaveTheirDefaultsAndKeepWhatIsSet() {
		// These are the values a fresh install reads: sound and vibration on, a 3x3 grid and
		// gallery mode 0.
		assertTrue(GameConfig.getSoundMode());
		assertTrue(GameConfig.getVibrationMode());
		assertEquals(3, GameConfig.getGameMatrix());
		assertEquals(0, GameConfig.getGalleryMode());
		GameConfig.setSoundMode(false);
		GameConfig.setVibrationMode(false);
		GameConfig.setGameMatrix(7);
		GameConfig.saveGalleryMode(1);
		assertFalse(GameConfig.getSoundMode());
		assertFalse(GameConfig.getVibrationMode());
		assertEquals(7, GameConfig.getGameMatrix());
		assertEquals(1, GameConfig.getGalleryMode());

		// The size steps up just past 20 and just past 40.
		assertEquals(4, GameConfig.getDifficultySize(20));
		assertEquals(5, GameConfig.getDifficultySize(21));
		assertEquals(5, GameConfig.getDifficultySize(40));
		assertEquals(6, GameConfig.getDifficultySize(41));
		assertEquals("appStore", GameConfig.getMarketDevName());
		assertEquals("androidmarket", GameConfig.getUMENG_CHANNEL());
		assertTrue(GameConfig.isADShow());
		assertTrue(GameConfig.isShowAdmob());
	}

	@Test
	public void scoresKeepEachLevelsBestAndTheMaximum() {
		// The expected values only: a bigger grid scores more, more moves and seconds score less,
		// and 600 moves in 600 seconds on a 3x3 grid gives 0.
		assertEquals(1000, UserScore.calScore(3, 0, 0));
		assertEquals(3000, UserScore.calScore(5, 0, 0));
		assertEquals(0, UserScore.calScore(3, 600, 600));
		assertEquals(500, UserScore.calScore(3, 0, 900));

		UserScore userScore = new UserScore();
		assertNull(userScore.findLevelScore(1));
		// Level 1's later and lower 600 does not replace its 800. Level 2 ends with 900 on a 4x4
		// grid, which also becomes MaxScore.
		assertTrue(userScore.addNewLevelScore(1, 3, 10, 10, 800));
		assertFalse(userScore.addNewLevelScore(2, 3, 10, 10, 500));
		assertFalse(userScore.addNewLevelScore(1, 3, 50, 50, 600));
		assertEquals(800, userScore.findLevelScore(1).getScore());
		assertTrue(userScore.addNewLevelScore(2, 4, 5, 6, 900));
		assertEquals(900, userScore.findLevelScore(2).getScore());
		assertEquals(4, userScore.findLevelScore(2).getLevelSize());
		assertEquals(900, userScore.MaxScore);
		assertEquals(2, userScore.levelUtility.size());
	}

	@Test
	public void moreGamesSkipThisAppsOwnPackage() {
		// The list's only entry is this app, so under its own package name nothing is left to
		// show. Under another name that one entry is returned.
		assertTrue(MoreGame.getMoreGame(start).isEmpty());
		Context other = new ContextWrapper(start) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		};
		List<MoreGameItem> games = MoreGame.getMoreGame(other);
		assertEquals(1, games.size());
		assertEquals(start.getPackageName(), games.get(0).PackageName);
	}

	@Test
	public void resourcesAndAssetsAreFoundByName() {
		ResUtility resUtility = new ResUtility(start);
		boolean found = false;
		// The dump lists every field of R.layout by name and id, and the loop looks for the logo
		// layout among them.
		for (ResUtility.ResInfo info : resUtility.getDumpAllResourceIDs(R.layout.class)) {
			found |= info.Name.equals("logo") && info.Id == R.layout.logo;
		}
		assertTrue(found);
		// An unknown raw name gives 0, and a missing asset gives null.
		assertEquals(0, resUtility.getRawResId("nothing"));
		assertNull(resUtility.getImageFromAssetFile("missing.png"));
		assertNotNull(resUtility.getAdXml());
	}

	@Test
	public void aPictureIsSavedToMountedStorageOnly() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, the picture is written as a non-empty sg1.jpg inside a selveria
		// folder.
		String path = BaseUtility.SaveSDCard(R.drawable.sg1, start);
		assertTrue(path.endsWith("selveria" + File.separator + "sg1.jpg"));
		assertTrue(new File(path).length() > 0);
		// The statistics are 100 blocks in total, with 10 free and 10 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		long free = BaseUtility.getAvailableExternalMemorySize();
		assertTrue(free > 0);
		// Saving is allowed only when the size asked for is below the free space, so one byte
		// under it passes and the exact amount fails.
		assertTrue(BaseUtility.canSave(free - 1));
		assertFalse(BaseUtility.canSave(free));

		BaseUtility.MediaFileScan(start, path);
		// The scan request is broadcast with a file URI of the saved path.
		Intent scan = shadowOf(start.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + path, scan.getData().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Once storage is unmounted, no file is written and the path comes back empty, and even a
		// size of 0 cannot be saved.
		assertEquals("", BaseUtility.SaveSDCard(R.drawable.sg2, start));
		assertFalse(BaseUtility.isSDCardExist());
		assertFalse(BaseUtility.canSave(0));
	}

	@Test
	public void shareSendsTheAppNameAndStoreAddressWithThePicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sharing first saves the picture to storage, then starts a chooser that wraps the send
		// intent.
		BaseUtility.sendShare(R.drawable.sg1);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String appName = start.getString(R.string.app_name);
		String subject = share.getStringExtra(Intent.EXTRA_SUBJECT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The {app_name} placeholder must be replaced with the app's name, both in the subject and
		// in the text.
		assertTrue(subject.contains(appName) && !subject.contains("{app_name}"));
		assertTrue(text.contains(appName) && !text.contains("{app_name}"));
		assertTrue(text.endsWith(BaseUtility.getMarketUrl()));
		assertTrue(BaseUtility.getMarketUrl().endsWith("?id=" + start.getPackageName()));
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(picture.getPath().endsWith("sg1.jpg") && new File(picture.getPath()).length() > 0);
	}

	@Test
	public void storeAndWallpaperIntents() {
		String details = "market://details?id=" + start.getPackageName();
		BaseUtility.openMarket();
		assertEquals(details, nextStarted().getData().toString());

		BaseUtility.getMoreGameInPlay();
		// The most recent intent comes first: the app's page follows the publisher search.
		assertEquals(details, nextStarted().getData().toString());
		assertEquals("market://search?q=pub:appStore", nextStarted().getData().toString());

		BaseUtility.wpChooser();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", nextStarted().getAction());
	}

	@Test
	public void aPieceIsCutFromItsPlaceAndTextIsPadded() {
		Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		for (int x = 60; x < 90; x++) {
			for (int y = 20; y < 40; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		// The 90x60 picture, cut into a 3x3 grid, gives 30x20 pieces. Row 1, column 2 then starts
		// at x = 60 and y = 20, exactly where the red block was painted, so both corners of the
		// piece must be red.
		Bitmap piece = BaseUtility.getRowColBitmap(picture, 1, 2, 3);
		assertEquals(30, piece.getWidth());
		assertEquals(20, piece.getHeight());
		assertEquals(Color.RED, piece.getPixel(0, 0));
		assertEquals(Color.RED, piece.getPixel(29, 19));

		// Padding fills on the left up to the width, and longer text is returned unchanged.
		assertEquals("007", BaseUtility.padLeft("7", 3, '0'));
		assertEquals("1234", BaseUtility.padLeft("1234", 3, '0'));
	}

	@Test
	public void volumeGoesToMaximumAndMovesByASteps() {
		AudioManager audio = (AudioManager) start.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The music stream is first set to its maximum, then lowered and raised by one step each.
		SoundUtility.setSoundVol(start);
		assertEquals(max, SoundUtility.getSoundVol(start));
		SoundUtility.setLowerSoundVol(start);
		assertEquals(max - 1, SoundUtility.getSoundVol(start));
		SoundUtility.setRaiseSoundVol(start);
		assertEquals(max, SoundUtility.getSoundVol(start));
	}

	@Test
	public void animationsHaveTheirDurationsRepeatAndFill() {
		// The durations, fill and repeat counts are the values each AnimationHelper factory is
		// expected to give.
		Animation hide = AnimationHelper.hideAnimation(0, -1, true);
		assertEquals(350, hide.getDuration());
		assertTrue(hide.getFillAfter());
		assertFalse(AnimationHelper.showAnimation(0, 1, false).getFillAfter());
		assertEquals(350, AnimationHelper.outToLeftAnimation().getDuration());
		assertEquals(350, AnimationHelper.inFromRightAnimation().getDuration());
		assertEquals(500, AnimationHelper.showAnimation().getDuration());
		assertEquals(500, AnimationHelper.hideAnimn().getDuration());
		assertEquals(1000, AnimationHelper.swapLeftAnimn(start.getWindow().getDecorView(), 5, 5, null)
				.getDuration());
		Animation pop = AnimationHelper.scaleAnimation();
		assertEquals(800, pop.getDuration());
		assertEquals(3, pop.getRepeatCount());
		assertEquals(1500, AnimationHelper.alphaHideAnimn().getDuration());
	}
}
