/*
 * Builds the start, settings and gallery screens from the intents the start screen's buttons
 * record, as the app would open them. It checks what each screen stores, what it starts next and
 * whether it finishes itself afterwards. press clicks a start-screen button and returns the intent
 * it started. open builds a screen from an intent and idles the main looper 100 ms so that posted
 * work runs.
 */
package com.selveria.chinesekungfuduelpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start, settings and gallery screens, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	private StartActivity start;

	@Before
	public void startApp() {
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Clicks a start-screen button and gives the intent that it started. */
	private Intent press(int buttonId) {
		start.findViewById(buttonId).performClick();
		return shadowOf(start).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static int iconOf(ImageView view) {
		// Gives the resource an image was created from, which is how the on and off icons are told
		// apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startScreenOpensEachScreenAndBackEndsTheApp() {
		// The start screen registers itself as the app context that GameInfo hands out.
		assertEquals(start, GameInfo.getContext());
		assertTrue(start.findViewById(R.id.lladview).isShown());
		assertTrue(((ViewGroup) start.findViewById(R.id.lladview)).getChildAt(0) instanceof AdView);

		Intent newGame = press(R.id.mainBtnNewGame);
		assertEquals(GameActivity.class.getName(), newGame.getComponent().getClassName());
		// A new game always asks for level 1, while resume sends no level and so plays the saved
		// one.
		assertEquals(1, newGame.getIntExtra("level", 0));

		Intent resume = press(R.id.mainBtnResume);
		assertEquals(GameActivity.class.getName(), resume.getComponent().getClassName());
		assertFalse(resume.hasExtra("level"));

		Intent more = press(R.id.mainBtnMore);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getData().toString().startsWith("market://search?q="));
		// From here on, starting an activity that nothing can handle fails. No app store is
		// present, yet the button still leaves the start screen open.
		shadowOf(start.getApplication()).checkActivities(true);
		start.findViewById(R.id.mainBtnMore).performClick(); // no app store here
		assertFalse(start.isFinishing());

		Intent gallery = press(R.id.mainBtnGallery);
		assertEquals(GameGallery.class.getName(), gallery.getComponent().getClassName());
		assertFalse(start.isFinishing());

		Intent settings = press(R.id.mainBtnSettings);
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		// Only the settings button finishes the start screen; opening the gallery keeps it.
		assertTrue(start.isFinishing());

		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsScreenSavesTogglesAndSizeAndDropsUnsavedEdits() {
		SettingActivity settings = open(SettingActivity.class, press(R.id.mainBtnSettings));
		ImageButton sound = (ImageButton) settings.findViewById(R.id.btnSound);
		ImageButton vib = (ImageButton) settings.findViewById(R.id.btnVib);
		TextView label = (TextView) settings.findViewById(R.id.tvRowsText);
		// The stored 3x3 size is shown when the screen opens.
		assertEquals("3x3", label.getText().toString());

		sound.performClick();
		assertEquals(R.drawable.btn_sound_off, iconOf(sound));
		((SeekBar) settings.findViewById(R.id.rowsSeekBar)).setProgress(13);
		assertEquals("16x16", label.getText().toString());
		settings.findViewById(R.id.btnSetSave).performClick();
		assertEquals(start.getString(R.string.ok_save_conf), ShadowToast.getTextOfLatestToast());
		assertFalse(GameConfig.getSoundMode());
		assertEquals(16, GameConfig.getGameMatrix());

		// Vibration is switched off but not saved before the back key closes the screen.
		vib.performClick();
		assertEquals(R.drawable.btn_vib_off, iconOf(vib));
		// The back key closes the screen without saving, so the stored vibration setting stays on.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		assertTrue(GameConfig.getVibrationMode());

		SettingActivity reopened = open(SettingActivity.class, new Intent());
		assertEquals(R.drawable.btn_vib_on, iconOf((ImageView) reopened.findViewById(R.id.btnVib)));
		reopened.findViewById(R.id.btnSetBack).performClick();
		// The back button opens the start screen and finishes this one.
		assertEquals(StartActivity.class.getName(),
				shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reopened.isFinishing());
	}

	@Test
	public void settingsLabelShowsTheStoredSizeWhenTheScreenOpens() {
		SettingActivity settings = open(SettingActivity.class, press(R.id.mainBtnSettings));
		((SeekBar) settings.findViewById(R.id.rowsSeekBar)).setProgress(2);
		settings.findViewById(R.id.btnSetSave).performClick();

		SettingActivity reopened = open(SettingActivity.class, new Intent());
		assertEquals("5x5", ((TextView) reopened.findViewById(R.id.tvRowsText)).getText().toString());
	}

	@Test
	public void galleryListsScoresAndLockedPicturesKeepsItsModeAndOpensAPickedLevel() {
		UserScore userScore = new UserScore();
		userScore.finishLevel = 1;
		// Level 1 is finished on a 4x4 grid in 30 moves and 125 seconds, scoring 900.
		userScore.addNewLevelScore(1, 4, 30, 125, 900);
		GameConfig.writeUserScore(userScore);

		ActivityController<GameGallery> controller =
				Robolectric.buildActivity(GameGallery.class, press(R.id.mainBtnGallery)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GameGallery gallery = controller.get();
		ListView list = (ListView) gallery.findViewById(R.id.lstViewScor);
		// One row for each level picture, 12 in all.
		assertEquals(12, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.tvNo)).getText().toString());
		assertEquals("Score:900", ((TextView) first.findViewById(R.id.tvScore)).getText().toString());
		// 125 seconds is shown as 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
		assertEquals("Time:2:05", ((TextView) first.findViewById(R.id.tvTimes)).getText().toString());
		assertEquals("Size:4x4", ((TextView) first.findViewById(R.id.tvMatrix)).getText().toString());
		assertEquals("Moves:30", ((TextView) first.findViewById(R.id.tvMoves)).getText().toString());
		View second = list.getChildAt(1);
		// Level 2 has no score, so it shows a dash and a locked placeholder instead of its
		// picture.
		assertEquals("Score: -", ((TextView) second.findViewById(R.id.tvScore)).getText().toString());
		ImageView locked = (ImageView) second.findViewById(R.id.ItemImage);
		// The question-mark placeholder is dark grey at its corner.
		assertEquals(0xFF424242, ((BitmapDrawable) locked.getDrawable()).getBitmap().getPixel(0, 0));

		// Switching to the grid is stored when the screen pauses, as mode 1.
		gallery.findViewById(R.id.ibToList).performClick();
		controller.pause();
		assertEquals(1, GameConfig.getGalleryMode());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.picGridView);
		assertNotNull(grid);
		// Item position 2 opens level 3, and the gallery finishes itself after starting the game.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent picked = shadowOf(gallery).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), picked.getComponent().getClassName());
		assertEquals(3, picked.getIntExtra("level", 0));
		assertTrue(gallery.isFinishing());

		// A reopened gallery starts in the stored grid mode.
		GameGallery again = open(GameGallery.class, new Intent());
		assertNotNull(again.findViewById(R.id.picGridView));
		again.findViewById(R.id.ibReturn).performClick();
		assertTrue(again.isFinishing());
	}
}
