/*
 * Robolectric tests of the WeChat sign-in round trip through WXEntryActivity, with WeChatApi
 * serving the web API on a local port and ShadowAccHelper recording what the game is told. setUp
 * clears the static state that the activity and the shadow share, and tearDown stops the server,
 * so no test sees another's results.
 */
package com.solrolix.mmsq.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cydarex.acc.AccHelper;
import com.cydarex.acc.ShadowAccHelper;
import com.solrolix.mmsq.Launch;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	static final String[] NOBODY = {"", "", ""};
	WeChatApi api;

	@Before
	public void setUp() throws Exception {
		ShadowAccHelper.told = null;
		WXEntryActivity.api = null;
		WXEntryActivity.counter = 1;
		api = new WeChatApi();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	@Test
	public void askingSendsAnAuthRequestFromTheUiThreadAndFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IWXAPI sdk = WXAPIFactory.createWXAPI(app, AccHelper.appId);
		List<Object> sent = new ArrayList<>();
		// A proxy records each sendReq argument and whether it ran on the main looper, then
		// forwards every call to the real SDK object.
		WXEntryActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
					if (method.getName().equals("sendReq")) {
						sent.add(args[0]);
						sent.add(Looper.myLooper() == Looper.getMainLooper());
					}
					return method.invoke(sdk, args);
				});
		Activity entry = Launch.askForSignIn();

		assertTrue(entry.isFinishing());
		assertEquals(2, sent.size());
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
		assertEquals(true, sent.get(1));
		// Sending the request alone must not tell the game anything yet.
		assertNull(ShadowAccHelper.told);
	}

	@Test
	public void aSignedInUserReachesTheGame() throws Exception {
		Launch.askForSignIn();
		WeChatApp.signIn(api, "o_user7", "u_user7", "2");
		// The game hears only after the code has been exchanged with WeChatApi over HTTP, so the
		// looper is idled until the shadow has been told.
		Launch.idleUntil(() -> ShadowAccHelper.told != null);

		assertArrayEquals(new String[] {"o_user7", "u_user7", "2"}, ShadowAccHelper.told);
		assertTrue(((Activity) WXEntryActivity.context).isFinishing());
	}

	@Test
	public void aRefusalARefusedCodeOrAnAnswerNotAskedForTellsTheGameNobody() throws Exception {
		Launch.askForSignIn();
		// The state differs from the one the activity sent, so even a valid code is rejected and
		// nobody is reported without any waiting.
		WeChatApp.answer(api.issueCode("o_user7", "u_user7", "2"), "wechat_sdk_demo_test-not-asked-for");
		assertArrayEquals(NOBODY, ShadowAccHelper.told);

		ShadowAccHelper.told = null;
		WeChatApp.answer(null, WXEntryActivity.authState);
		assertArrayEquals(NOBODY, ShadowAccHelper.told);

		ShadowAccHelper.told = null;
		// An unknown code gets errcode 40029 from WeChatApi, which arrives only after an HTTP
		// round trip, hence the wait.
		WeChatApp.answer("a-code-never-issued", WXEntryActivity.authState);
		Launch.idleUntil(() -> ShadowAccHelper.told != null);
		assertArrayEquals(NOBODY, ShadowAccHelper.told);
	}
}
