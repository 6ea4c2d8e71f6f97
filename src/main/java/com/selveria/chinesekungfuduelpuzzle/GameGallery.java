/*
 * Shows the puzzle pictures either as a list of rows with the player's result for each level or as
 * a grid of thumbnails, and starts the game at the level picked. onCreate gathers the drawables
 * named GameInfo.PIC_PREFIX plus a number into picPuzzleIds and counts them in levelCount, which
 * both adapters use as their size. pageMode picks the layout, and selectGalleryView rebuilds the
 * whole screen for it: toolbar, adapter and banner ad. The mode is saved on pause and restored on
 * create, and an interstitial ad is requested at creation and shown once it loads.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class GameGallery extends Activity {

	/**
	 * Drawable ids packed from index 0 with no gaps; only the first levelCount entries are set,
	 * and both adapters read them by list position.
	 */
	int[] picPuzzleIds;
	/**
	 * Read once in onCreate; its finishLevel decides which list rows are unlocked, and
	 * findLevelScore is asked with the 1-based level number.
	 */
	UserScore userScore;
	/**
	 * 0 shows the picits list layout and 1 the picsgrid thumbnail grid; the toolbar toggle flips
	 * it with a modulo 2.
	 */
	int pageMode;
	int levelCount;

	private LinearLayout lladlayer;

	/**
	 * The banner currently in lladlayer; selectGalleryView destroys it and creates a new one each
	 * time the layout is rebuilt.
	 */
	private AdView ad;

	private InterstitialAd interstitialAd;

	private void alert(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Must run after setContentView(R.layout.picits), because findViewById searches only the
	 * current layout.
	 */
	private void initGameRecordView() {
		ListView gameRecordView = (ListView) this.findViewById(R.id.lstViewScor);
		gameRecordView.setAdapter(new picAdapter(this));
		gameRecordView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Both layouts carry this toolbar, so it is wired again after every setContentView; listeners
	 * on the old views go away with those views.
	 */
	private void initGalleryToolbar() {
		ImageButton imgbtnRtn = (ImageButton) this.findViewById(R.id.ibReturn);
		imgbtnRtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ImageButton imgbToList = (ImageButton) this.findViewById(R.id.ibToList);
		if (pageMode == 1) {
			imgbToList.setImageResource(R.drawable.btnlist);
		} else {
			imgbToList.setImageResource(R.drawable.btn_gallery_mode);
		}

		imgbToList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0 becomes 1 and 1 becomes 0; rebuilding the screen also redraws this button with
				// the icon for the new mode.
				pageMode = (pageMode + 1) % 2;
				selectGalleryView();
			}
		});
	}

	/**
	 * Every call swaps in a new content view, so view lookups, adapters and the banner must all be
	 * set up again, in this order: layout first, then the code that finds views in it.
	 */
	private void selectGalleryView() {
		if (pageMode == 0) {
			this.setContentView(R.layout.picits);
			initGalleryToolbar();
			initGameRecordView();
		} else {
			this.setContentView(R.layout.picsgrid);
			initGalleryToolbar();
			initGridView();
		}
		// 广告的容器，设置
		lladlayer = (LinearLayout) this.findViewById(R.id.lladlayer);
		RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lladlayer.setVisibility(View.VISIBLE);

		// 初始化并加载广告
		if (ad != null)
			ad.destroy(); // 旧的广告条随旧的布局一起丢弃
		// A fresh AdView goes into the container of the layout just inflated; loadAd fetches the
		// banner asynchronously.
		ad = new AdView(this);
		ad.setAdUnitId(GameInfo.AdmobId);
		ad.setAdSize(AdSize.SMART_BANNER);
		lladlayer.addView(ad, adParam); // 将广告添加到广告的容器中。
		AdRequest.Builder builder = new AdRequest.Builder();
		ad.loadAd(builder.build());
	}

	private void initGridView() {
		GridView picGridView = (GridView) this.findViewById(R.id.picGridView);
		picGridView.setAdapter(new GridViewBaseAdapter(this));
		picGridView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, which happens later in
		// selectGalleryView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		addFullScreenAd();

		userScore = GameConfig.readUserScore();

		// Fixed capacity of 100: drawables numbered above 100 are never looked up, and only the
		// first levelCount slots are filled.
		picPuzzleIds = new int[GameConfig.GameLevel];

		int iLevel = 0;
		// Missing numbers are skipped and later ones shift down, so with sg1, sg2 and sg4 present,
		// levelCount is 3 and position 2 shows sg4.
		for (int i = 0; i < picPuzzleIds.length; i++) {
			// For i = 0 this looks up the drawable named sg1; getIdentifier returns 0 when no such
			// resource exists, and the next check skips that case.
			int picResourceId = this.getResources().getIdentifier(
					GameInfo.PIC_PREFIX + String.valueOf(i + 1), "drawable",
					this.getPackageName());
			if (picResourceId > 0) {
				picPuzzleIds[iLevel++] = picResourceId;
			}
		}
		levelCount = iLevel;
		pageMode = GameConfig.getGalleryMode();
		selectGalleryView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameConfig.saveGalleryMode(pageMode);

		MobclickAgent.onPause(this);
	};

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the layout and requests a new banner on every return to the foreground; on
		// first launch this runs right after the build in onCreate.
		this.selectGalleryView();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shared by the list and the grid: the 0-based position becomes the 1-based level sent to
	 * GameActivity with GameType 2, and the gallery finishes so it leaves the back stack.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, // The AdapterView where
														// the
														// click happened
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that was clicked
		) {
			Intent it = new Intent(GameGallery.this, GameActivity.class);
			it.putExtra("GameType", 2);
			it.putExtra("level", position + 1);
			GameGallery.this.startActivity(it);
			GameGallery.this.finish();
		}

	}

	class ViewHolder {
		ImageView imgViewPic;
		TextView tvLevelSize;
		TextView tvNo;
		TextView tvTimes;
		TextView tvMoves;
		TextView tvScore;
	}

	class picAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context m_context;
		private int pixels;

		public picAdapter(Context context) {
			m_context = context;
			mInflater = LayoutInflater.from(context);

			// Rounds 90 dp to whole pixels: at density 1.5, 90 * 1.5 + 0.5 = 135.5, which
			// truncates to 135.
			final float scale = context.getResources().getDisplayMetrics().density;
			// set the image views size to 90 dip.
			pixels = (int) (90 * scale + 0.5f);
		}

		public int getCount() {
			return levelCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is unlocked when its position is below userScore.finishLevel. For example, with
		 * finishLevel 3, positions 0 to 2 show the picture and scores, and position 3 onward shows
		 * the wh placeholder with dashes.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.scos, null);
				holder = new ViewHolder();
				holder.imgViewPic = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.tvLevelSize = (TextView) convertView
						.findViewById(R.id.tvMatrix);
				holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
				holder.tvTimes = (TextView) convertView
						.findViewById(R.id.tvTimes);
				holder.tvMoves = (TextView) convertView
						.findViewById(R.id.tvMoves);
				holder.tvScore = (TextView) convertView
						.findViewById(R.id.tvScore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BitmapFactory.Options op;
			Bitmap bmOut;
			holder.tvNo.setText(Integer.toString(position + 1));
			if (userScore.finishLevel <=  position) { // 没通关的显示问号
				op = new BitmapFactory.Options();
				// 让decoder最终生成的Bitmap是原始数据的几分之一。
				op.inSampleSize = 1;
				bmOut = BitmapFactory.decodeResource(
						m_context.getResources(),
						R.drawable.wh, op);
				holder.imgViewPic.setImageBitmap(bmOut);
				holder.tvMoves.setText(getString(R.string.move) + " -");
				holder.tvLevelSize.setText(getString(R.string.levelsize)
						+ ": -");
				holder.tvTimes.setText(getString(R.string.leveltime) + " -");
				holder.tvScore.setText(getString(R.string.score) + ": -");
			} else {

				op = new BitmapFactory.Options();
				// 让decoder最终生成的Bitmap是原始数据的几分之一。
				op.inSampleSize = 6;

				// BitmapFactory rounds an inSampleSize of 6 down to the power of two 4, so a 600
				// by 600 picture decodes as a 150 by 150 thumbnail.
				bmOut = BitmapFactory.decodeResource(
						m_context.getResources(),
						picPuzzleIds[position], op);
				holder.imgViewPic.setImageBitmap(bmOut);

				// Scores are keyed by the 1-based level; an unlocked level with no stored record
				// is shown just like a locked one, placeholder included.
				LevelUtility luScore = userScore.findLevelScore(position + 1);

				if (luScore == null) {
					op = new BitmapFactory.Options();
					// 让decoder最终生成的Bitmap是原始数据的几分之一。
					op.inSampleSize = 1;
					bmOut = BitmapFactory.decodeResource(
							m_context.getResources(),
							R.drawable.wh, op);
					holder.imgViewPic.setImageBitmap(bmOut);

					holder.tvMoves.setText(getString(R.string.move) + " -");
					holder.tvLevelSize.setText(getString(R.string.levelsize)
							+ ": -");
					holder.tvTimes.setText(getString(R.string.leveltime) + " -");
					holder.tvScore.setText(getString(R.string.score) + ": -");
				} else {
					holder.tvMoves.setText(getString(R.string.move)
							+ luScore.getMoves());
					holder.tvLevelSize.setText(getString(R.string.levelsize)
							+ ":" + luScore.getLevelSize() + "x"
							+ luScore.getLevelSize());

					// Times are whole seconds: 125 gives 2 minutes and 5 seconds, shown as 2:05
					// after the label.
					int iMinute = luScore.getTimes() / 60;
					int iSeconds = luScore.getTimes() % 60;
					holder.tvTimes.setText(String.format("%s%d:%02d",
							getString(R.string.leveltime), iMinute, iSeconds));
					holder.tvScore.setText(getString(R.string.score) + ":"
							+ luScore.getScore());
				}
			}
			return convertView;
		}
	}

	static final class GridViewHolder {
		public ImageView picImgView;
	}

	/**
	 * Grid cells show only the thumbnail, with no lock check, so every picture found appears
	 * whatever finishLevel holds.
	 */
	class GridViewBaseAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private DisplayMetrics displayMetrics;

		public GridViewBaseAdapter(Context c) {
			context = c;
			mInflater = LayoutInflater.from(context);
			displayMetrics = context.getResources().getDisplayMetrics();
		}

		@Override
		public int getCount() {
			return levelCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GridViewHolder holder;
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = mInflater.inflate(R.layout.griditem, null);
				holder.picImgView = (ImageView) convertView
						.findViewById(R.id.iv_gridItem);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			BitmapFactory.Options op;

			op = new BitmapFactory.Options();
			// 让decoder最终生成的Bitmap是原始数据的几分之一。
			op.inSampleSize = 6;

			Bitmap bmOut = BitmapFactory.decodeResource(context.getResources(),
					picPuzzleIds[position], op);

			// The max width takes effect only because adjustViewBounds is set; on a
			// 1080-pixel-wide screen each picture is capped at 360 pixels, a third of the width.
			holder.picImgView.setMaxWidth(displayMetrics.widthPixels / 3);
			holder.picImgView.setAdjustViewBounds(true);
			holder.picImgView.setImageBitmap(bmOut);

			return convertView;
		}
	}

	/**
	 * Shows the interstitial as soon as loading finishes; a failed load is only passed to the
	 * superclass, with no retry.
	 */
	public void addFullScreenAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(GameInfo.interstitialAdId);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

		});
		AdRequest.Builder builder = new AdRequest.Builder();
		interstitialAd.loadAd(builder.build());
	}
}
