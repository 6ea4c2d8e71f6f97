/*
 * Lets the user edit vibration, sound and puzzle grid size without touching stored settings until
 * Save is pressed. onCreate copies the three values from GameConfig into static fields. The toggle
 * buttons and the seek bar change only those fields and the button images. The save button writes
 * all three back to GameConfig in one step. Because each onCreate reloads the fields from
 * GameConfig, edits that were never saved are lost the next time this screen opens.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity {
	private ImageButton m_ibtnSound;
	private ImageButton m_ibtnVib;
	/**
	 * These fields are static, so every instance shares them. They hold the pending, unsaved
	 * choices between onCreate and a Save click.
	 */
	private static boolean IsSoundOn;
	private static boolean isVibOn;
	private TextView m_tvRows;
	/**
	 * Side length of the square puzzle grid. It maps to seek bar progress as progress + 3.
	 */
	private static int Matrix = 3;

	/**
	 * Shows a short toast centred on screen rather than at the default bottom position.
	 */
	private void DisplayMsg(String Message) {
		Toast toast = Toast.makeText(this, Message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView on the third line below. Android
		// throws if content has already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.g_setting);

		// The saved values are read before the buttons are built, so the first images drawn match
		// them.
		isVibOn = GameConfig.getVibrationMode();
		IsSoundOn = GameConfig.getSoundMode();
		Matrix = GameConfig.getGameMatrix();

		// The same row-label view is looked up again on the third line below. The local variable
		// is then reused for the matrix caption.
		TextView tvRowsText = (TextView) findViewById(R.id.tvRowsText);
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/font.ttf");
		m_tvRows = (TextView) findViewById(R.id.tvRowsText);
		m_tvRows.setTypeface(fontFace);

		tvRowsText = (TextView) findViewById(R.id.tv_MatrixLabel);
		tvRowsText.setTypeface(fontFace);

		m_ibtnVib = (ImageButton) findViewById(R.id.btnVib);
		m_ibtnVib.setImageResource((isVibOn ? R.drawable.btn_vib_on
				: R.drawable.btn_vib_off));
		m_ibtnVib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only flips the pending value and its image. GameConfig keeps the old setting
				// until Save is pressed.
				isVibOn = !isVibOn;
				m_ibtnVib.setImageResource((isVibOn ? R.drawable.btn_vib_on
						: R.drawable.btn_vib_off));
			}

		});

		m_ibtnSound = (ImageButton) findViewById(R.id.btnSound);
		m_ibtnSound.setImageResource((IsSoundOn ? R.drawable.btn_sound_on
				: R.drawable.btn_sound_off));
		m_ibtnSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsSoundOn = !IsSoundOn;
				m_ibtnSound.setImageResource((IsSoundOn ? R.drawable.btn_sound_on
						: R.drawable.btn_sound_off));
			}
		});

		ImageButton btnSetSave = (ImageButton) findViewById(R.id.btnSetSave);
		btnSetSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Persists all three pending values together. For example, vibration off, sound on
				// and a 5x5 grid are saved as false, true and 5.
				GameConfig.setVibrationMode(isVibOn);
				GameConfig.setSoundMode(IsSoundOn);
				GameConfig.setGameMatrix(Matrix);
				String str = SettingActivity.this.getString(R.string.ok_save_conf);
				DisplayMsg(str);
			}
		});

		ImageButton btnSetBack = (ImageButton) findViewById(R.id.btnSetBack);
		btnSetBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// StartActivity finishes itself when it opens this screen, so this button starts a
				// fresh StartActivity rather than only finishing here.
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, StartActivity.class);
				SettingActivity.this.startActivity(intent);
				finish();
			}

		});

		SeekBar rowSeekBar = (SeekBar) findViewById(R.id.rowsSeekBar);
		// The seek bar is offset by 3: progress 0 means a 3x3 grid. setProgress runs before
		// setMax, so a stored size above 3 plus the default max may be clamped first; with max 13
		// the top size is 16x16. The listener is attached first, so it hears setProgress.
		rowSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		rowSeekBar.setProgress(Matrix - 3);
		rowSeekBar.setMax(13);
	}

	/*
	 * Updates the matrix size label and value from the seek bar
	 */
	class SeekBarChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// For example, progress 5 gives 8 rows and the label "8x8".
			int rows = progress + 3;
			String str = Integer.toString(rows);
			str = str + "x" + str;

			m_tvRows.setText(str);
			// Also fires when setProgress is called in onCreate, so the label is filled before any
			// touch; progress 0 calls no listener, and the layout's label already reads 3x3.
			Matrix = rows;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	class ColsSeekBarChangeListener implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the on-screen back button, this only finishes and starts no other activity. A
		// held key repeats, but the repeat count check acts on the first press only.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with the onPause call below so the analytics session is closed and
		// reopened correctly.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
}
