/*
 * Shows an empty FrameLayout as the whole content and hands it to a new LoadingUtil, which the
 * tests then reach through LoadingUtil.getInstance().
 */
package com.solrolix.mmsq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cydarex.loading.LoadingUtil;

public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		setContentView(frame);
		new LoadingUtil(this, frame);
	}
}
