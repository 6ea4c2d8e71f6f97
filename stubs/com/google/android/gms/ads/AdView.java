/*
 * Stand-in for the banner view of the ad service, which can't be had here: an empty frame that
 * never shows an ad and so takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored; the real AdView needs it set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** No ad is served here, so the view stays empty. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
