// The start: runs the app under Robolectric (the Android host) and plays the native game's calls.
// Run it with: mvn -q test -Dtest=Launch
package com.solrolix.mmsq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cydarex.loading.LoadingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	// LoadingUtil adds layer 3, then layer 1, then layer 2 (the cover) to the activity's frame
	ViewGroup frame;

	@Test
	public void run() {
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
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void say(String what) {
		System.out.println("[launch] " + what + "   (layer 1 " + shown(1) + ", layer 3 " + shown(0) + ")");
	}

	String shown(int child) {
		return frame.getChildAt(child).getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
