/*
 * Runs WeChat sign-in through the OpenSDK and passes openid, unionid and sex to
 * AccHelper.jniWechatLoginResult. On a first launch with counter at 0 or below, it raises counter
 * and goes through FinishDelayTask and SendAuthTask to send a SendAuth request with a fresh state,
 * then finishes. When WeChat's answer arrives in an intent, handleIntent calls onResp, which
 * checks the state and starts AccessTokenTask and then UserInfoTask, each on its own thread. Every
 * path ends in notifyLoginResult, where three empty strings mean failure and the activity in the
 * static context is finished.
 */
package com.solrolix.mmsq.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cydarex.acc.AccHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    static final String TAG = WXEntryActivity.class.getSimpleName();
	public static int counter = 0;
	public static IWXAPI api=null;
	static Context context = null;
	// the state of the sign-in request sent last; WeChat's answer must carry it
	static String authState = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		// A "_counter" extra overrides the static counter. For example, "0" makes this launch send
		// a new request, while a positive value only handles the intent.
		String c = this.getIntent().getExtras().getString("_counter");
		if (c!=null)  counter=Integer.parseInt(c);
		
		// The API object is static and registered once with AccHelper.appId, then reused by later
		// launches and by sendAuthRequest.
		if (api==null) {
			api = WXAPIFactory.createWXAPI(context, AccHelper.appId);
			api.registerApp(AccHelper.appId);
		}
		api.handleIntent(getIntent(), this);
	                
		if (counter<=0){
			counter ++;
	        Thread t = new Thread(new FinishDelayTask(this));
	        t.start();  		
		}
		
	}    

	@Override
	public void onReq(BaseReq req) {
	}

	public String readStream(InputStream is) {
		// Lines are joined without separators, and on an IOException the text read so far is
		// returned; the stream is closed either way.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean started = false;
		if (resp instanceof SendAuth.Resp) {
			String code = ((SendAuth.Resp) resp).code;
			// The code is used only when the response's state matches the one stored by
			// sendAuthRequest. Clearing the stored state makes a second response with the same
			// state fail.
			if (code != null && authState != null && authState.equals(((SendAuth.Resp) resp).state)) {
				authState = null;
				started = true;
				new Thread(new AccessTokenTask(this, code)).start();
			}
		}
		if (!started)
			notifyLoginResult("", "", "");
	}

	protected void fetchUserInfo(String access_token, String openid,
			String unionid) {
		// unionid is not passed on; UserInfoTask reads it again from the profile reply.
		new Thread(new UserInfoTask(this, access_token, openid)).start();
	}

	private static String generateState() {
		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
		String date = sdf.format(new Date());
		// Math.random is in [0, 1), so the cast yields 10000 to 99998, always five digits.
		// Together with the ten-digit MMddHHmmss stamp, the suffix is 15 characters long.
		double rand = 10000 + (Math.random() * 89999);
		return date + (int) rand;
	}
	
	public static void sendAuthRequest() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test-" + generateState();
		authState = req.state;
		api.sendReq(req);
	}

	/**
	 * Null arguments become empty strings before the native call.
	 */
	public static void notifyLoginResult(String openId, String unionId, String sex) {
		openId = (openId == null) ? "" : openId;
		unionId = (unionId == null) ? "" : unionId;
		sex = (sex == null) ? "" : sex;
		AccHelper.jniWechatLoginResult(openId, unionId, sex);
		((Activity)context).finish();
	}

}
