/*
 * Main menu screen. It goes full-screen, adds a banner ad and initializes GameConfig, then wires
 * each button listed in btnIds to one dispatcher that chooses an action by view id. New Game and
 * Resume both open GameActivity; only New Game passes a level. Opening Settings finishes this
 * activity, and SettingActivity's back button starts it again. The back key ends the whole
 * process.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends Activity {
	// 定义广告条
	private AdView ad;
	private LinearLayout lladview;

	private String LOG_TAG = "StartActivity";

	/**
	 * Every id listed here must exist in the logo layout; otherwise findViewById returns null and
	 * the listener setup throws.
	 */
	private int[] btnIds = { R.id.mainBtnNewGame, R.id.mainBtnGallery,
			R.id.mainBtnMore, R.id.mainBtnResume, R.id.mainBtnSettings };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.logo);

		lladview = (LinearLayout) findViewById(R.id.lladview);
		lladview.setVisibility(View.VISIBLE);
		ad = new AdView(this);
		ad.setAdUnitId("YOUR_AD_UNIT_ID");
		ad.setAdSize(AdSize.BANNER);
		lladview.addView(ad);
		ad.loadAd(new AdRequest.Builder().build());

		// GameConfig is set up here, before any menu action can open a screen that reads it.
		GameConfig.initialize(this);

		MobclickAgent.updateOnlineConfig(this); // 更新umeng在线参数

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		for (int ibtnId : btnIds) {
			ImageButton v = (ImageButton) findViewById(ibtnId);
			// Each button gets its own listener instance, but all of them share the switch on view
			// id below.
			OnClickListener btnOnClickListener = new ButtonOnClickEvent();
			v.setOnClickListener(btnOnClickListener);
		}

	}

	private class ButtonOnClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.mainBtnNewGame: {
				Intent intent = new Intent(StartActivity.this,
						GameActivity.class);
				// Level 1 marks a new game, while Resume sends no "level" extra.
				intent.putExtra("level", 1);
				StartActivity.this.startActivity(intent);
				break;
			}
			case R.id.mainBtnResume: {
				Intent intent = new Intent(StartActivity.this,
						GameActivity.class);
				StartActivity.this.startActivity(intent);
				break;
			}
			case R.id.mainBtnSettings: {
				Intent intent = new Intent(StartActivity.this,
						SettingActivity.class);
				StartActivity.this.startActivity(intent);
				// This menu closes when Settings opens, and SettingActivity recreates it on its
				// back button.
				StartActivity.this.finish();
				break;
			}
			case R.id.mainBtnMore: {
				// Without an app store app that handles market URIs, the tap does nothing.
				Uri uri = Uri.parse("market://search?q=pub:examplepublisher");
				Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(gotoMarket);
				} catch (ActivityNotFoundException e) {
					// A missing handler is only logged; the menu stays open.
					Log.e(LOG_TAG, e.toString());
				}
				break;
			}

			case R.id.mainBtnGallery: {
				Intent intent = new Intent(StartActivity.this,
						GameGallery.class);
				StartActivity.this.startActivity(intent);
				break;
			}

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				// A repeat count of 0 means the first press, so a held back key does not act
				// again.
				finish();

				// If the Android Activity is paused, stopped or killed, the
				// system may destroy the process that contains it.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
