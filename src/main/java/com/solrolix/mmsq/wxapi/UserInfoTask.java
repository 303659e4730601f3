/*
 * Runs on a worker thread started by fetchUserInfo and fetches the user profile with the given
 * access token and openid; it always ends by calling notifyLoginResult. Each value starts as an
 * empty string, so a non-200 reply or an error reports whatever was read before it.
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

class UserInfoTask implements Runnable{
	final WXEntryActivity activity;
	final String accessToken;
	final String openId;
    UserInfoTask(WXEntryActivity a, String at, String oi){this.activity=a;this.accessToken=at;this.openId=oi;}
	@Override
	public void run() {
		// This local openId shadows the field: the field builds the request URL, and the local
		// holds the value from the reply.
		String openId = "", unionID = "", sex = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				AccHelper.apiUrl + "/sns/userinfo?access_token="
						+ accessToken + "&openid=" + this.openId);

		try {
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == status) {
				HttpEntity entity = response.getEntity();
				InputStream weixinJsonStream = entity.getContent();
				String jsonStr = activity.readStream(weixinJsonStream);
				JSONObject json = new JSONObject(jsonStr);
				// The values are assigned in order, so if unionid is missing the openid already
				// read is kept while unionID and sex stay empty. getString turns a numeric sex
				// value into its text.
				openId = json.getString("openid");
				unionID = json.getString("unionid");
				sex = json.getString("sex");

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(WXEntryActivity.TAG, String.valueOf(e.getMessage()));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		WXEntryActivity.notifyLoginResult(openId, unionID, sex);
	}
}
