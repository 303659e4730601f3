/*
 * Runs on the UI thread once per playLoadingJNI call, removing the oldest queued layer number and
 * showing that layer with its frame animations started through LoadingUtil.playImageViewAnim.
 */
package com.cydarex.loading;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.solrolix.mmsq.R;

final class PlayLoadingTask implements Runnable{

	@Override
	public void run() {

		Log.d(LoadingUtil.TAG, "======================== playLoading2:,"+LoadingUtil.showQueue.size());
		// Returns when nothing is queued; otherwise it removes the head, so each posted task
		// consumes exactly one entry.
		if(LoadingUtil.showQueue.size()==0) return;
		int p_layer = (Integer) LoadingUtil.showQueue.firstElement();
		LoadingUtil.showQueue.remove(0);
		Log.d(LoadingUtil.TAG, "======================== playLoading3:"+p_layer);

		// Layer 2 and any other number are dequeued and ignored.
		if (p_layer == 1) {
			View l1 = LoadingUtil.instance.loading1View;
			// Inflates and adds the layer only when no view was stored; a view made here has only
			// the layout's own drawables, not the scaled frames the constructor builds.
			if(l1==null){
				l1 = ((Activity)LoadingUtil.context).getLayoutInflater().inflate(R.layout.loading1_anim, null);
				LoadingUtil.instance.container.addView(l1);
				LoadingUtil.instance.loading1View = l1;
			}
			LoadingUtil.playImageViewAnim(l1,R.id.loading1_imageView1,true);
		} else if (p_layer == 3) {
			View l3 = LoadingUtil.instance.loading3View;
			if(l3==null){
				l3 = ((Activity)LoadingUtil.context).getLayoutInflater().inflate(R.layout.loading3_anim, null);
				LoadingUtil.instance.container.addView(l3);
				LoadingUtil.instance.loading3View = l3;
			}
			LoadingUtil.playImageViewAnim(l3,R.id.loading3_imageView1,true);
			LoadingUtil.playImageViewAnim(l3,R.id.loading3_imageView2,true);

		}

	}

}
