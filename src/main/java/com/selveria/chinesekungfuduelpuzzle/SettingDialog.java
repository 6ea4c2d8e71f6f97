/*
 * Small dialog that toggles sound and vibration directly in GameConfig, so each tap takes effect
 * at once with no save step. Each click reads the stored value, stores its negation and picks the
 * image from the old value. The initial images are set from GameConfig when the dialog is created.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SettingDialog extends Dialog {
	private ImageView m_ivSound;
	private ImageView m_ivVib;
	private Context context;

	public SettingDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		setContentView(R.layout.sets);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sets);

		m_ivSound = (ImageView) findViewById(R.id.menu_sound);
		m_ivSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean soundOn = GameConfig.getSoundMode();
				GameConfig.setSoundMode(!soundOn);
				// The image follows the old value. If sound was on, it is now off, so sd_off is
				// shown.
				m_ivSound.setImageResource((soundOn ? R.drawable.sd_off
						: R.drawable.sd_on));
			}
		});

		// Runs after the listener is attached, so the first image shown matches the stored state.
		if (GameConfig.getSoundMode())
			m_ivSound.setImageResource(R.drawable.sd_on);
		else
			m_ivSound.setImageResource(R.drawable.sd_off);

		m_ivVib = (ImageView) findViewById(R.id.menu_vib);
		m_ivVib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean vibOn = GameConfig.getVibrationMode();
				GameConfig.setVibrationMode(!vibOn);
				m_ivVib.setImageResource((vibOn ? R.drawable.vib_off
						: R.drawable.vib_on));
			}
		});

		if (GameConfig.getVibrationMode())
			m_ivVib.setImageResource(R.drawable.vib_on);
		else
			m_ivVib.setImageResource(R.drawable.vib_off);

		ImageView imgv_OK = (ImageView) findViewById(R.id.menu_ivok);
		imgv_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so any cancel listener also runs before the dialog
				// closes.
				SettingDialog.this.cancel();
			}

		});
	}
}
