/*
 * Marks the loading2 cover hidden when its hide animation ends by setting coverFinished2 on the
 * static LoadingUtil.instance, not on an object it was given; start and repeat do nothing.
 */
package com.cydarex.loading;

import android.util.Log;
import android.view.animation.Animation;

final class Loading2HideListener implements Animation.AnimationListener {
	final StopLoadingTask stopTask;
	Loading2HideListener(StopLoadingTask t){this.stopTask = t;}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(LoadingUtil.TAG, "======================== loading2 hidden");
		LoadingUtil.instance.coverFinished2 = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
