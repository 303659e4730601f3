/*
 * Marks the loading2 cover ready when its show animation ends by setting loading2Ready on the
 * LoadingUtil passed in at construction; start and repeat do nothing.
 */
package com.cydarex.loading;

import android.util.Log;
import android.view.animation.Animation;

final class Loading2ShowListener implements Animation.AnimationListener {
	final LoadingUtil util;
	Loading2ShowListener(LoadingUtil u){this.util = u;}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(LoadingUtil.TAG, "======================== loading2 shown");
		this.util.loading2Ready = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
