/*
 * Runs on a background thread started by WXEntryActivity.onCreate and posts a SendAuthTask to the
 * UI thread of the activity stored in WXEntryActivity.context.
 */
package com.solrolix.mmsq.wxapi;

import android.app.Activity;

class FinishDelayTask implements Runnable {
	final WXEntryActivity activity;

	FinishDelayTask(WXEntryActivity a) {
		this.activity = a;
	}

	@Override
	public void run() {
		((Activity) WXEntryActivity.context)
				.runOnUiThread(new SendAuthTask(this));
	}
}
