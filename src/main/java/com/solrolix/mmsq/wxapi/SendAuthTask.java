/*
 * On the UI thread, sends the WeChat sign-in request, which records its state first, then finishes
 * the activity that started the chain.
 */
package com.solrolix.mmsq.wxapi;

class SendAuthTask implements Runnable{
    final FinishDelayTask finishTask;
	SendAuthTask(FinishDelayTask t){this.finishTask = t;}
	@Override
	public void run() {
		
        WXEntryActivity.sendAuthRequest();
        this.finishTask.activity.finish();
	}	
}
