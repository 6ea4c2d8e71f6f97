/*
 * Untitled dialog that previews a picture with a caption from the picpre layout. It is sized from
 * the screen width. The constructor inflates the layout and keeps the image and text views, so
 * setImageResources and setTextInfo work at any time after construction. A tap anywhere on the
 * content, or a cancel, dismisses it.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewPicDialog extends Dialog implements View.OnClickListener {
	private ImageView imgViewPic =null;
	private TextView tvViewCount=null;

	private Context context;

	public ViewPicDialog(Context context) {
		super(context);
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 计算实际尺寸，对图片进行缩放
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The image is 80% of the screen width, and the height adds 48 px for the caption. For
		// example, 1080 px gives 864 by 912.
		int imageSize = (int) (0.80 * dm.widthPixels);
		int wndHeight = imageSize + 48;
		
		ViewGroup.LayoutParams viewParam = new ViewGroup.LayoutParams(imageSize,
				wndHeight);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.picpre, null);
		tvViewCount=(TextView)view.findViewById(R.id.tvViewCount);
		imgViewPic=(ImageView)view.findViewById(R.id.ivPic);

		view.setOnClickListener(this);

		setContentView(view, viewParam);
		// Back-key cancellation also dismisses, just as a tap does.
		setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});

	}

	@Override
	public void onClick(View paramView) {
		dismiss();
	}
	
	public void setImageResources(int ImageResId){
		// Set as the background, so the drawable stretches to the view's bounds.
		imgViewPic.setBackgroundResource(ImageResId);
	}
	
	public void setTextInfo(String TextInfo){
		tvViewCount.setText(TextInfo);
	}
}
