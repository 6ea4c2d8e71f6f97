package com.selveria.chinesekungfuduelpuzzle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * Game screen. It plays one level's picture as a square sliding puzzle in JigsawView, counts the
 * moves and seconds, and scores and stores the level when it is solved.
 */
public class GameActivity extends Activity implements JigsawView.OnGameListener {

	// Level n shows picPuzzleIds[n-1]; SelLevelDialog reads it for its previews.
	int[] picPuzzleIds;
	// The number of puzzle pictures, which is the number of levels.
	private int levelCount;
	private int level;
	private UserScore userScore;

	private JigsawView jigsawView;
	private TextView tvMoves;
	private TextView tvTime;

	private Handler handler = new Handler();

	// Adds a second every second while the screen is in front and the game is not over.
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			GameLogic logic = jigsawView.getGameLogic();
			if (!logic.isGameOver()) {
				logic.increaseConsumedTime(1);
				showTime(logic.getConsumedTime());
			}
			// This is reposted even after the game is over, so the clock keeps running until
			// onPause removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);

		// The pictures are found as GameGallery finds them, so both number the levels alike.
		picPuzzleIds = new int[GameConfig.GameLevel];
		for (int i = 0; i < picPuzzleIds.length; i++) {
			// getIdentifier gives 0 for a missing name. A gap in the numbering therefore shifts
			// every later picture down one level.
			int picResourceId = this.getResources().getIdentifier(
					GameInfo.PIC_PREFIX + String.valueOf(i + 1), "drawable",
					this.getPackageName());
			if (picResourceId > 0) {
				picPuzzleIds[levelCount++] = picResourceId;
			}
		}

		userScore = GameConfig.readUserScore();

		jigsawView = (JigsawView) findViewById(R.id.jigsawView);
		tvMoves = (TextView) findViewById(R.id.tvGameMoves);
		tvTime = (TextView) findViewById(R.id.tvGameTime);

		ImageButton ibLevel = (ImageButton) findViewById(R.id.ibLevel);
		ibLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog offers levels up to the saved level, which is the highest one
				// unlocked.
				new SelLevelDialog(GameActivity.this, userScore.level,
						new SelLevelDialog.SelectDialogListener() {
							@Override
							public void onOkClick(int levelId) {
								loadLevel(levelId);
							}
						}).show();
			}
		});

		ImageButton ibViewPic = (ImageButton) findViewById(R.id.ibViewPic);
		ibViewPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPicDialog dialog = new ViewPicDialog(GameActivity.this);
				// level is 1-based here, as in picPuzzleIds.
				dialog.setImageResources(picPuzzleIds[level - 1]);
				dialog.setTextInfo(getString(R.string.levelformat).replace("{x}",
						Integer.toString(level)));
				dialog.show();
			}
		});

		ImageButton ibSetting = (ImageButton) findViewById(R.id.ibSetting);
		ibSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingDialog(GameActivity.this).show();
			}
		});

		// Without a "level" extra (resume) the saved level is played.
		loadLevel(getIntent().getIntExtra("level", userScore.level));
	}

	/**
	 * Shows the level's picture as a new shuffled puzzle of the configured grid size.
	 */
	private void loadLevel(int level) {
		this.level = level;
		// level must lie in 1..levelCount. Level 0 or one past levelCount indexes outside the
		// filled part of picPuzzleIds.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				picPuzzleIds[level - 1]);
		jigsawView.setBitmap(bitmap);
		// GameLogic's loops need as many rows as columns.
		int size = GameConfig.getGameMatrix();
		jigsawView.setGameLogic(new GameLogic(size, size));
		jigsawView.setOnGameListener(this);
		// Both labels are reset so they match the new game rather than the last one.
		OnMove(0);
		showTime(0);
		jigsawView.reDrawGame();
	}

	private void showTime(int seconds) {
		// For example, 125 seconds shows as "2:05", after the leveltime prefix.
		tvTime.setText(String.format("%s%d:%02d", getString(R.string.leveltime),
				seconds / 60, seconds % 60));
	}

	private void playMoveEffects() {
		if (GameConfig.getSoundMode()) {
			SoundUtility.playMp3atAssets(this, "move");
		}
		if (GameConfig.getVibrationMode()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// A 50 ms buzz for each completed move.
			vibrator.vibrate(50);
		}
	}

	@Override
	public void OnActionDown() {
	}

	@Override
	public void OnActionUp(boolean bCompleteTile) {
		if (bCompleteTile) {
			playMoveEffects();
		}
	}

	@Override
	public void OnMove(int moves) {
		tvMoves.setText(getString(R.string.move) + moves);
	}

	@Override
	public void OnGameOver(int moves) {
		// The solving move is reported here and not through OnMove, so its effects are played
		// here.
		playMoveEffects();
		GameLogic logic = jigsawView.getGameLogic();
		// The grid is square, so rows stand for the size.
		int size = logic.getRows();
		int seconds = logic.getConsumedTime();
		int score = UserScore.calScore(size, moves, seconds);
		// addNewLevelScore keeps only the level's best result.
		userScore.addNewLevelScore(level, size, moves, seconds, score);
		userScore.countStep = moves;
		userScore.countTime = seconds;
		// Progress only grows, so replaying an earlier level never lowers it.
		if (userScore.finishLevel < level) {
			userScore.finishLevel = level;
		}
		// This is capped at levelCount. For example, with 12 levels, solving level 12 keeps 12.
		int nextLevel = Math.min(level + 1, levelCount);
		if (userScore.level < nextLevel) {
			userScore.level = nextLevel;
		}
		// The score is stored before the next level replaces the game.
		GameConfig.writeUserScore(userScore);

		Toast toast = Toast.makeText(this, getString(R.string.score) + ": " + score,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// After the last level the solved board stays on screen.
		if (level < levelCount) {
			loadLevel(level + 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is paired with removeCallbacks in onPause, so the clock stops while the screen is
		// away.
		handler.postDelayed(tick, 1000);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A paused view ignores the next touch and only resumes on it.
		jigsawView.pause();
		handler.removeCallbacks(tick);
		MobclickAgent.onPause(this);
	}
}
