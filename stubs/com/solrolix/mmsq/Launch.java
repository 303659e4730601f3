// The start: runs the app under Robolectric (the Android host), plays the native game's calls into
// LoadingUtil, then the game's WeChat sign-in, answered by the WeChat stand-ins.
// Run it with: mvn -q test -Dtest=Launch
package com.solrolix.mmsq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cydarex.acc.ShadowAccHelper;
import com.cydarex.loading.LoadingUtil;
import com.solrolix.mmsq.wxapi.WXEntryActivity;
import com.solrolix.mmsq.wxapi.WeChatApi;
import com.solrolix.mmsq.wxapi.WeChatApp;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	// LoadingUtil adds layer 3, then layer 1, then layer 2 (the cover) to the activity's frame
	ViewGroup frame;

	@Test
	public void run() throws Exception {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		frame = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		idle();
		say("started AppActivity, isCoverFinishJNI() -> " + LoadingUtil.isCoverFinishJNI());
		for (int layer : new int[] {1, 3}) {
			LoadingUtil.playLoadingJNI(layer);
			idle();
			say("playLoadingJNI(" + layer + ")");
			LoadingUtil.stopLoadingJNI(layer);
			idle();
			say("stopLoadingJNI(" + layer + ")");
		}
		LoadingUtil.stopLoadingJNI(2);
		say("stopLoadingJNI(2), isCoverFinish2JNI() -> " + LoadingUtil.isCoverFinish2JNI());
		idle();
		say("after the fade-out, isCoverFinish2JNI() -> " + LoadingUtil.isCoverFinish2JNI());

		WXEntryActivity entry = askForSignIn();
		System.out.println("[launch] WXEntryActivity sent the sign-in request and finished: " + entry.isFinishing());
		WeChatApi api = new WeChatApi();
		System.out.println("[launch] WeChat answers for user openid=o_player1 unionid=u_player1 sex=1");
		WeChatApp.signIn(api, "o_player1", "u_player1", "1");
		idleUntil(() -> ShadowAccHelper.told != null);
		api.stop();
	}

	/** The game asks for a WeChat sign-in: starts WXEntryActivity with _counter "0", until it finishes. */
	public static WXEntryActivity askForSignIn() throws InterruptedException {
		Intent ask = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("_counter", "0");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, ask).setup().get();
		idleUntil(entry::isFinishing);
		return entry;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while other threads work, until done (10 s at most). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean() && i < 1000; i++) {
			idle();
			Thread.sleep(10);
		}
	}

	void say(String what) {
		System.out.println("[launch] " + what + "   (layer 1 " + shown(1) + ", layer 3 " + shown(0) + ")");
	}

	String shown(int child) {
		return frame.getChildAt(child).getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
