/*
 * Runs on the UI thread once per stopLoadingJNI call, removing the oldest queued layer number and
 * hiding that layer. Layers 1 and 3 become invisible with their frame animations stopped, while
 * layer 2 is faded out. Other numbers, and layers whose view is null, are dequeued with no effect.
 */
package com.cydarex.loading;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.solrolix.mmsq.R;

final class StopLoadingTask implements Runnable {

	@Override
	public void run() {
		Log.d(LoadingUtil.TAG, "================XXX PreloadLayer6:," + LoadingUtil.stopQueue.size());
		if (LoadingUtil.stopQueue.size() == 0)
			return;

		int p_layer = (Integer) LoadingUtil.stopQueue.firstElement();
		LoadingUtil.stopQueue.remove(0);
		Log.d(LoadingUtil.TAG, "================XXX PreloadLayer6 stopLoadingJNI2:" + p_layer);
		if (p_layer == 1) {
			if (LoadingUtil.instance.loading1View != null) LoadingUtil.playImageViewAnim(LoadingUtil.instance.loading1View, R.id.loading1_imageView1, false);
		} else if (p_layer == 2) {
			if (LoadingUtil.instance.loading2View != null) {
				AnimationSet animset = new AnimationSet(true);
				// Fades alpha from 1 to 0 over 300 ms. fillAfter keeps the view transparent
				// afterwards, and Loading2HideListener, built with this task, receives the
				// callbacks.
				final AlphaAnimation al = new AlphaAnimation(1, 0);
				al.setDuration(300);
				animset.addAnimation(al);
				animset.setFillAfter(true);
				animset.setAnimationListener(new Loading2HideListener(this));
				LoadingUtil.instance.loading2View.startAnimation(animset);
			}

		} else if (p_layer == 3) {
			if (LoadingUtil.instance.loading3View != null) {
				LoadingUtil.playImageViewAnim(LoadingUtil.instance.loading3View, R.id.loading3_imageView1, false);
				LoadingUtil.playImageViewAnim(LoadingUtil.instance.loading3View, R.id.loading3_imageView2, false);
			}
		}
	}

}
