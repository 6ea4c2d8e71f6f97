/*
 * Builds new, unstarted view animations: vertical and horizontal slides, a pulsing scale and a
 * fade, each with an accelerating interpolator and no state shared between calls. Slide offsets
 * are fractions of the view's own size, fractions of the parent's size, or raw pixels, depending
 * on the method. swapLeftAnimn alone has a completion hook: its listener posts the moved view to a
 * Handler made in the same call, which passes it to the caller's ImgViewAMCallback.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 
 * 动画效果管理类
 * 
 * 
 */
public final class AnimationHelper {

	/**
	 * 隐藏向上动画效果
	 * 
	 * @return
	 */
	public static Animation hideAnimation(float fromYDelta, float toYDelta,
			boolean fillAfter) {

		// Moves only vertically, by multiples of the view's own height: fromYDelta 0 and toYDelta
		// -1 lift it by one full height over 350 ms.
		Animation transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);

		transAnimation.setDuration(350);
		
		// With fillAfter false the view snaps back to its layout position when the animation ends.
		transAnimation.setFillAfter(fillAfter);
		transAnimation.setInterpolator(new AccelerateInterpolator());

		return transAnimation;
	}

	/**
	 * 显示动画效果
	 * 
	 * @return
	 */
	public static Animation showAnimation(float toYDelta, float fromYDelta,
			boolean fillAfter) {
		// The first argument is the end offset and the second is the start, so showAnimation(0,
		// -1, true) slides the view down into place from one own height above.
		Animation transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		transAnimation.setInterpolator(new AccelerateInterpolator());

		transAnimation.setFillAfter(fillAfter);
		transAnimation.setDuration(350);
		return transAnimation;
	}

	public static Animation outToLeftAnimation() {
		// Offsets are fractions of the parent's width: 0 to -1 carries the view one full parent
		// width to the left.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * 显示向上动画效果
	 * 
	 * @return
	 */
	public static Animation showAnimation() {
		// The four-float constructor takes absolute pixels, so this moves the view from (1, 1) to
		// (0, 0), a one-pixel shift over 500 ms.
		Animation transAnimation = new TranslateAnimation(1.0f, 0, 1.0f, 0);
		transAnimation.setDuration(500);
		transAnimation.setInterpolator(new AccelerateInterpolator());
		return transAnimation;
	}

	/**
	 * 隐藏向上动画效果
	 * 
	 * @return
	 */
	public static Animation hideAnimn() {
		// Also in pixels: from (1, 1) to (0, -1), ending one pixel above the layout position.
		Animation transAnimation = new TranslateAnimation(1.0f, 0, 1.0f, -1);
		transAnimation.setDuration(500);
		transAnimation.setInterpolator(new AccelerateInterpolator());
		return transAnimation;
	}

	/**
	 * 位移动画效果（以像素为单位）
	 * 
	 * @return
	 */
	public static Animation swapLeftAnimn(final View view, float dx, float dy,
			ImgViewAMCallback imgvAMCallback) {
		// The animation's end posts a message to this handler, which hands the view to the callback.
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Object obj = msg.obj;
					// A message with no view attached ends here without calling the callback.
					if (obj == null)
						return;

					imgvAMCallback.imageViewAMCallback(view);
				    }
				}
		    };		
		    // dx and dy are pixel targets, not deltas added to the start: the view travels from
		    // (1, 1) to (dx, dy) over one second.
		    Animation transAnimation = new TranslateAnimation(1.0f, dx, 1.0f, dy);
		    transAnimation.setDuration(1000);
		    transAnimation.setInterpolator(new AccelerateInterpolator());

		    transAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// The callback runs later from the handler's message queue, not inside
				// onAnimationEnd; the handler is bound to the looper of the thread that called
				// swapLeftAnimn.
				h.sendMessage(h.obtainMessage(0, view));
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		return transAnimation;
	}

	public interface ImgViewAMCallback {
		void imageViewAMCallback(View vv);
	}

	public static void imgvAMCallback(View vv) {
	}

	/*
	 * 
	 * 弹出式动画效果
	 * 
	 */

	public static Animation scaleAnimation() {
		Animation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new AccelerateInterpolator());
		// Grows to 130% around the view's centre; three repeats mean four plays of 800 ms, each
		// restarting from full size.
		animation.setRepeatCount(3);
		animation.setDuration(800);
		return animation;
	}

	public static Animation alphaHideAnimn() {
		// Fades from opaque to transparent over 1.5 s; fillAfter is not set, so the view shows
		// again at the end unless the caller hides it.
		Animation transAnimation = new AlphaAnimation(1.0f, 0f);
		transAnimation.setDuration(1500);
		transAnimation.setInterpolator(new AccelerateInterpolator());
		return transAnimation;
	}
}
