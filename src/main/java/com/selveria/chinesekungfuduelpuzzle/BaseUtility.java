/*
 * Static helpers for storage, bitmaps and outside intents. SaveSDCard exports a drawable resource
 * as a JPEG in a "selveria" folder on external storage and returns its path, which sendShare
 * attaches to a share intent. The space checks derive free bytes from StatFs. The market,
 * wallpaper and share helpers start activities through the Context that GameConfig.initialize
 * hands to GameInfo.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseUtility {

	private static final String TAG = "BaseUtility";
	


	/**
	 * Asks the media scanner to index the file at this absolute path.
	 */
	public static void MediaFileScan(Context context, String fname){
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://"+ fname))); 
	}

	//获得图片保存的地址
	public static String SaveSDCard(int picIdInt, Context context) {
		// Returns an empty string when external storage is not mounted or the file can't be
		// written, so callers must check for "" before using the path.
		String path = "";
		// The file is named after the resource entry, so a resource named pic3 is saved as
		// selveria/pic3.jpg under the external storage root.
		Resources res = context.getResources();
		String fileName = res.getResourceEntryName(picIdInt);
		fileName += ".jpg";	


		String sdPath = "";
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File storageDir = new File(Environment.getExternalStorageDirectory(),"selveria");
			if(storageDir!=null && !storageDir.exists()){
				BaseUtility.doMkdir(storageDir);
			}

			sdPath = storageDir.getAbsolutePath() + File.separator + fileName;
			File file = new File(sdPath);
			// An existing file with that name is returned as is, without rewriting it.
			if(file!=null && !file.exists()){
				FileOutputStream fOut = null;
				try {
					Bitmap saveBitmap = BitmapFactory.decodeResource(res, picIdInt);
					// The bitmap is encoded at quality 100 into memory first, so the file is
					// created and opened only after encoding.
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

					byte[] buff = os.toByteArray();
					file.createNewFile();  

					fOut = new FileOutputStream(file);
					fOut.write(buff);	
					fOut.close();
				} catch (IOException e) {
					// On failure no path is returned and no partly written file is left to reuse.
					e.printStackTrace();
					try {
						if (fOut != null)
							fOut.close();
					} catch (IOException ce) {
					}
					file.delete();
					sdPath = "";
				}
			}		 

			path = sdPath;
		}

		return path;
	}
	
	/**
	 * Returns true if the directory already exists, otherwise the result of mkdirs, and false if
	 * the check throws.
	 */
	public static boolean doMkdir(final File dir) {
		try {
			if (!dir.exists()) {
				boolean isCreated = dir.mkdirs();
				return isCreated;
			}
			return true;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	/**
	 * 是否存在SDCard
	 */
	static public boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取外部可用空间。
	 * 
	 * @return 可用的存储空间，单位为byte
	 */
	static public long getAvailableExternalMemorySize() {
		long availableSpace = 0;

		if (isSDCardExist()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are free blocks times block size: 1,000 blocks of 4,096 bytes give
			// 4,096,000. Without mounted storage the result is 0.
			availableSpace = availableBlocks * blockSize;
		} else {
			availableSpace = 0;
		}

		return availableSpace;
	}

	/**
	 * 检查外部存储可用空间是否大于所需大小
	 * 
	 * @return
	 */
	public static boolean canSave(long needTotalSize) {
		long availableSize = getAvailableExternalMemorySize();

		// The test is strictly greater: needing exactly the free amount returns false.
		return availableSize > needTotalSize;
	}

	public static String getMarketUrl() {
		String url = "https://market.android.com/details?id="+ GameInfo.getContext().getPackageName();
		return url;
	}

	public static Bitmap getRowColBitmap(Bitmap pub, int rowIndex,
			int colIndex, int numGrid) {
		// 取得这个小块图片的宽和高
		int pieceWidth = pub.getWidth() / numGrid;
		// Integer division drops the remainder: a 302 x 302 image split 3 ways gives 100 x 100
		// pieces, and the last 2 pixel columns and rows fall in no piece.
		int pieceHeight = pub.getHeight() / numGrid;

		// 创建每个图片
		Matrix m = new Matrix();
		// Row and column are zero-based: row 1, column 2 of that grid starts at x 200, y 100. The
		// identity matrix leaves the piece unscaled.
		Bitmap piece = Bitmap.createBitmap(pub, colIndex * pieceWidth, rowIndex
				* pieceHeight, pieceWidth, pieceHeight, m, true);

		return piece;
	}
	
	public static void wpChooser(){
		Intent intent = new Intent();
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"); 
		GameInfo.getContext().startActivity(intent);
		
	}
	
	
	public static void openMarket(){
		openMarket(GameInfo.getContext().getPackageName());
	}
    
	
	public static void openMarket(String packagename) {		
		try{	        
	        android.content.Intent itt=new android.content.Intent(Intent.ACTION_VIEW,
	        		Uri.parse("market://details?id=" + packagename));
	        GameInfo.getContext().startActivity(itt);
		} catch(Exception e) {
			Log.e(TAG, e.toString());
		}
		 
	}
	
	public static void getMoreGameInPlay(){
		Intent mar = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://search?q=pub:"+GameConfig.getMarketDevName()));
		mar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				       		Intent.FLAG_ACTIVITY_CLEAR_TOP |
				       		Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		GameInfo.getContext().startActivity(mar);
		// After the developer search starts, the app's own store page is also started as a second
		// activity.
		openMarket();
	}
	
	public static String padLeft(String source, int len, char ch) {

		// Prepends ch until the string reaches len, so ("7", 3, '0') gives "007". A string that is
		// already len long or longer comes back unchanged.
		for (int i = source.length(); i < len; i++) {
			source = ch + source;
		}
		return source;
	}


	public static void sendShare(int picPuzzleIds){


		Intent i2 = new Intent(Intent.ACTION_SEND);
		i2.setType("image/jpeg");
		// The {app_name} placeholder in the share subject and text is replaced with the app's
		// name.
		i2.putExtra(Intent.EXTRA_SUBJECT, GameInfo.getContext().getResources().getString(R.string.sharetitle).replace("{app_name}", GameInfo.getContext().getResources().getString(R.string.app_name)));
		String content= GameInfo.getContext().getResources().getString(R.string.sharecontent).replace("{app_name}", GameInfo.getContext().getResources().getString(R.string.app_name));

		i2.putExtra(Intent.EXTRA_TEXT, content + ".Download:" + getMarketUrl());
		String picPath = SaveSDCard(picPuzzleIds, GameInfo.getContext());
		// Without a saved image the share still goes out, with subject and text only.
		if (!picPath.equals(""))
			i2.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + picPath));
		GameInfo.getContext().startActivity(Intent.createChooser(i2, GameInfo.getContext().getString(R.string.app_name)));
	}
}
