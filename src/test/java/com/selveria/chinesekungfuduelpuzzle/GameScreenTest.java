/*
 * Drives the game screen under Robolectric as a player would reach it. Each test builds the start
 * screen, clicks one of its buttons, and builds GameActivity from the intent that click recorded.
 * It then acts through touches, button clicks and the main looper's clock. Helpers write pieces
 * straight into GameLogic's cell array, so a chosen drag has a known result instead of depending
 * on the shuffle. Touches land at cell centres computed from the laid-out view and the logic's
 * grid, so openGame must run before any helper that reads game or jigsaw. Seconds pass only when
 * the paused main looper is idled, which is what runs the activity's one-second tick.
 */
package com.selveria.chinesekungfuduelpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game screen and its dialogs, opened from the start screen as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private StartActivity start;
	/**
	 * Set by openGame and replaced by each later openGame call, so the helpers below always act on
	 * the most recently opened game screen.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private JigsawView jigsaw;

	@Before
	public void startApp() {
		// The start screen is built first, as in the app, so that GameConfig and the app context
		// it sets up exist before any game screen or stored score is touched.
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Opens the game screen through a start-screen button, laid out and drawn once. */
	private void openGame(int buttonId) {
		start.findViewById(buttonId).performClick();
		// A click under Robolectric records the intent instead of launching it. Building from that
		// intent gives the game the same extras: "level" 1 for a new game and none for resume.
		controller = Robolectric.buildActivity(GameActivity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		game = controller.get();
		// Only 100 ms pass, which is short of the 1000 ms tick that onResume posts, so every test
		// starts with the clock still at zero.
		idle(100);
		jigsaw = (JigsawView) game.findViewById(R.id.jigsawView);
		drawJigsaw();
	}

	private void drawJigsaw() {
		// Draws into a throwaway bitmap of the view's own size. createBitmap rejects a zero width
		// or height, so this also requires the layout that setup performed.
		jigsaw.draw(new Canvas(Bitmap.createBitmap(jigsaw.getWidth(), jigsaw.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sends one touch event at the middle of a grid cell. */
	private boolean touch(int action, int row, int col) {
		GameLogic logic = jigsaw.getGameLogic();
		// For example, column 1 of 3 on a 300 px wide view gives (1 + 0.5) * 300 / 3 = 150, the
		// centre of the middle column; rows use the height the same way.
		float x = (col + 0.5f) * jigsaw.getWidth() / logic.getCols();
		float y = (row + 0.5f) * jigsaw.getHeight() / logic.getRows();
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. The return value is whether the view
		// consumed the event, which one test checks while the view is paused.
		return jigsaw.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void drag(int fromRow, int fromCol, int toRow, int toCol) {
		touch(MotionEvent.ACTION_DOWN, fromRow, fromCol);
		// One MOVE event jumps straight to the target cell, and the release happens there.
		touch(MotionEvent.ACTION_MOVE, toRow, toCol);
		touch(MotionEvent.ACTION_UP, toRow, toCol);
	}

	/** Puts every piece home but swaps the pieces of two cells. */
	private void arrangeSwapped(int row1, int col1, int row2, int col2) {
		// getCellList hands back the logic's live array, so writing into it changes the board the
		// view and the logic use. A cell [i][j] holding UnitCell(i, j) has its own piece.
		UnitCell[][] cells = jigsaw.getGameLogic().getCellList();
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j] = new UnitCell(i, j);
			}
		}
		// Swapping the two pieces leaves a board that is solved except for this pair.
		cells[row1][col1] = new UnitCell(row2, col2);
		cells[row2][col2] = new UnitCell(row1, col1);
	}

	private String text(int viewId) {
		return ((TextView) game.findViewById(viewId)).getText().toString();
	}

	private Dialog click(int buttonId) {
		game.findViewById(buttonId).performClick();
		idle(100);
		// Gives whichever dialog the click opened, since each button shows a new dialog.
		return ShadowDialog.getLatestDialog();
	}

	private String levelShown() {
		// The game's level is private, so it is read from the caption of the picture dialog. The
		// dialog is dismissed so that the next click's dialog becomes the latest.
		Dialog dialog = click(R.id.ibViewPic);
		String shown = ((TextView) dialog.findViewById(R.id.tvViewCount)).getText().toString();
		dialog.dismiss();
		return shown;
	}

	@Test
	public void aDragMovesATileAndCountsAMoveWhileTheClockTicksUntilTheScreenLeaves() {
		openGame(R.id.mainBtnNewGame);
		GameLogic logic = jigsaw.getGameLogic();
		// The grid follows the stored matrix size and is square, as GameActivity builds it.
		assertEquals(GameConfig.getGameMatrix(), logic.getRows());
		assertEquals(logic.getRows(), logic.getCols());
		assertFalse(logic.isGameOver());
		assertEquals("Moves:0", text(R.id.tvGameMoves));

		// Swapping distant corners means the drag below moves pieces without solving the board.
		// Piece (2,2) lands on (0,1), and the pushed piece (0,1) refills (0,0).
		arrangeSwapped(0, 0, 2, 2);
		drag(0, 0, 0, 1);
		assertEquals(new UnitCell(2, 2), logic.getCellList()[0][1]);
		assertEquals(new UnitCell(0, 1), logic.getCellList()[0][0]);
		assertEquals(1, logic.getMoves());
		assertEquals("Moves:1", text(R.id.tvGameMoves));

		// Together with openGame's 100 ms, this reaches 1100 ms after onResume, so the tick has
		// fired exactly once.
		idle(1000);
		assertEquals(1, logic.getConsumedTime());
		assertEquals("Time:0:01", text(R.id.tvGameTime));
		// Pausing removes the pending tick, so the 3000 ms that follow add no seconds.
		controller.pause();
		idle(3000);
		assertEquals(1, logic.getConsumedTime());
		// Resuming posts a fresh tick, which fires after the next 1000 ms.
		controller.resume();
		idle(1000);
		assertEquals(2, logic.getConsumedTime());
	}

	@Test
	public void theSolvingDragScoresAndStoresTheLevelAndResumeOpensTheNext() {
		openGame(R.id.mainBtnNewGame);
		GameLogic logic = jigsaw.getGameLogic();
		// Five ticks fire, at 1000 through 5000 ms, giving 5 seconds of play before the solving
		// move.
		idle(5000);
		// With only two neighbouring pieces swapped, dragging one onto the other solves the board
		// in a single move.
		arrangeSwapped(0, 0, 0, 1);
		drag(0, 0, 0, 1);
		assertTrue(logic.isGameOver());

		UserScore stored = GameConfig.readUserScore();
		// The expected score is for the default 3x3 grid, 1 move and 5 seconds, the same values
		// OnGameOver passes to calScore.
		int score = UserScore.calScore(3, 1, 5);
		LevelUtility level1 = stored.findLevelScore(1);
		assertEquals(score, level1.getScore());
		assertEquals(1, level1.getMoves());
		assertEquals(5, level1.getTimes());
		assertEquals(1, stored.finishLevel);
		// The saved level moves to the next one, min(1 + 1, levelCount), while finishLevel records
		// level 1.
		assertEquals(2, stored.level);
		assertEquals(score, stored.MaxScore);
		assertEquals("Score: " + score, ShadowToast.getTextOfLatestToast());
		// The next level is loaded at once, with a fresh count.
		assertEquals("Level 2", levelShown());
		assertEquals("Moves:0", text(R.id.tvGameMoves));

		// The resume intent has no "level" extra, so the game falls back to the saved level, 2.
		openGame(R.id.mainBtnResume);
		assertEquals("Level 2", levelShown());
	}

	@Test
	public void theLevelDialogGroupsLevelsByTenAndPlaysTheTappedOne() {
		// With level 12 saved, the level dialog is expected to show two groups of ten, the second
		// holding only levels 11 and 12.
		UserScore userScore = new UserScore();
		userScore.level = 12;
		GameConfig.writeUserScore(userScore);
		openGame(R.id.mainBtnNewGame);

		Dialog dialog = click(R.id.ibLevel);
		ExpandableListView levels = (ExpandableListView) dialog.findViewById(R.id.elv_level);
		assertEquals(2, levels.getExpandableListAdapter().getGroupCount());
		assertEquals(2, levels.getExpandableListAdapter().getChildrenCount(1));
		// The row is built straight from the adapter with no view to reuse. Clicking it exercises
		// the row's own listener, which closes the dialog and loads level 12.
		View row = levels.getExpandableListAdapter().getChildView(1, 1, true, null, levels);
		row.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Level 12", levelShown());
	}

	@Test
	public void theSettingsDialogStoresTogglesAtOnce() {
		openGame(R.id.mainBtnNewGame);
		Dialog dialog = click(R.id.ibSetting);
		ImageView sound = (ImageView) dialog.findViewById(R.id.menu_sound);
		sound.performClick();
		assertFalse(GameConfig.getSoundMode());
		// The toggle writes the setting at once and swaps the icon to its off picture.
		assertEquals(R.drawable.sd_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.menu_vib).performClick();
		assertFalse(GameConfig.getVibrationMode());
		dialog.findViewById(R.id.menu_ivok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void thePictureDialogShowsTheLevelAndATapClosesIt() {
		openGame(R.id.mainBtnNewGame);
		Dialog dialog = click(R.id.ibViewPic);
		assertEquals("Level 1", ((TextView) dialog.findViewById(R.id.tvViewCount)).getText().toString());
		assertNotNull(dialog.findViewById(R.id.ivPic).getBackground());
		((View) dialog.findViewById(R.id.ivPic).getParent()).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aMovePlaysTheSoundAndVibratesOnlyWhileEachIsOnAndFreesEachPlayer() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created from here on is collected, so the end of the test can check
		// that each one was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		int[] played = new int[1];
		// The provider is consulted when a player is given a data source, so played counts sounds
		// actually started. Each sound is described as 100 ms long with no preparing delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played[0]++;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		// Both effects are switched off before the screen opens, so the first move must produce
		// neither a sound nor a vibration.
		GameConfig.setSoundMode(false);
		GameConfig.setVibrationMode(false);
		openGame(R.id.mainBtnNewGame);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		arrangeSwapped(0, 0, 2, 2);
		// The move still counts even though no sound or vibration follows.
		drag(0, 0, 0, 1);
		assertEquals(1, jigsaw.getGameLogic().getMoves());
		assertEquals(0, played[0]);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		GameConfig.setSoundMode(true);
		GameConfig.setVibrationMode(true);
		// Dragging the piece back, with both effects switched on, gives the second move, one sound
		// and a vibration.
		drag(0, 1, 0, 0);
		assertEquals(2, jigsaw.getGameLogic().getMoves());
		assertEquals(1, played[0]);
		assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
		// The 100 ms clip has finished by now.
		idle(200);
		// Asking for an asset that does not exist still creates a player, and that player is
		// expected to be released as well.
		SoundUtility.playMp3atAssets(game, "missing");
		assertEquals(2, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void jigsawReportsAStillTapTheWinAndResumesOnATouchWhilePaused() {
		openGame(R.id.mainBtnNewGame);
		GameLogic logic = jigsaw.getGameLogic();
		int[] calls = new int[4]; // down, up(false), move, game over
		// Replacing the activity as listener keeps its scoring out of this test, and the counters
		// record only what the view reports.
		jigsaw.setOnGameListener(new JigsawView.OnGameListener() {
			public void OnActionDown() { calls[0]++; }
			public void OnActionUp(boolean moved) { if (!moved) calls[1]++; }
			public void OnMove(int moves) { calls[2]++; }
			public void OnGameOver(int moves) { calls[3]++; }
		});
		arrangeSwapped(0, 0, 0, 1);

		// While paused, the first touch is not consumed and not reported. The touch after it is
		// handled normally.
		jigsaw.pause();
		assertFalse(touch(MotionEvent.ACTION_DOWN, 0, 0));
		assertEquals(0, calls[0]);

		// A press and release on the same cell is reported as an up without a completed move, and
		// the move count stays at 0.
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals(1, calls[1]);
		assertEquals(0, logic.getMoves());

		// The solving drag is reported only as game over, not as an ordinary move.
		drag(0, 0, 0, 1);
		assertEquals(0, calls[2]);
		assertEquals(1, calls[3]);
	}
}
