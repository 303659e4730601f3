// Stand-in for the WeChat app: answers the app's sign-in request as WeChat does, by starting
// WXEntryActivity with a SendAuth.Resp (built with the WeChat SDK's public classes), under Robolectric.
package com.solrolix.mmsq.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WeChatApp {

	/** The user agrees: WeChat gets a fresh code for that user and hands it to the app, with the state of
	 * the app's request (WeChat would read it from the request, which the SDK sends only to the real app). */
	public static void signIn(WeChatApi api, String openId, String unionId, String sex) {
		answer(api.issueCode(openId, unionId, sex), WXEntryActivity.authState);
	}

	/** The answer with this code (null when the user refused) and request state. */
	public static void answer(String code, String state) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		resp.state = state;
		// Any null code becomes ERR_AUTH_DENIED here; the WeChat app also answers ERR_USER_CANCEL
		// when the user backs out instead of refusing.
		resp.errCode = code == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.bundle = bundle;
		MMessageActV2.send(app, args);
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}
}
