/*
 * Runs on a worker thread started by WXEntryActivity.onResp and trades the sign-in code for an
 * access token over an HTTP GET. A 200 reply whose JSON holds access_token, openid and unionid is
 * handed to fetchUserInfo, which goes on in another thread. In every other case this task reports
 * an empty login result itself.
 */
package com.solrolix.mmsq.wxapi;

import android.util.Log;

import com.cydarex.acc.AccHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class AccessTokenTask implements Runnable{
	final WXEntryActivity activity;
	final String authCode;
	AccessTokenTask(WXEntryActivity a, String ac){this.activity=a;this.authCode=ac;}
	@Override
	public void run() {
		// Stays false unless fetchUserInfo was reached, so non-200 replies, IO errors and JSON
		// errors all end in the empty-result report below.
		boolean started = false;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				AccHelper.apiUrl + "/sns/oauth2/access_token?appid="
						+ AccHelper.appId + "&secret=" + AccHelper.appSecret
						+ "&code=" + authCode
						+ "&grant_type=authorization_code");
		try {

			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == status) {
				HttpEntity entity = response.getEntity();
				InputStream weixinJsonStream = entity.getContent();
				String jsonStr = activity.readStream(weixinJsonStream);
				JSONObject json = new JSONObject(jsonStr);
				// getString throws when a key is missing, which jumps to the catch and leaves
				// started false.
				String accessToken = json.getString("access_token");
				String openId = json.getString("openid");
				String unionId = json.getString("unionid");
				if (accessToken != null && openId != null && unionId != null) {
					activity.fetchUserInfo(accessToken, openId, unionId);
					started = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(WXEntryActivity.TAG, String.valueOf(e.getMessage()));
		} finally {
			// Runs on both success and failure, releasing the connection before any result is
			// reported.
			httpClient.getConnectionManager().shutdown();
		}
		
 		if (!started)
			WXEntryActivity.notifyLoginResult("", "", "");
		
		
	}
	
}
