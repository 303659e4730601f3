/*
 * Robolectric tests of the loading layers that LoadingUtil puts in AppActivity's frame, driven
 * through its static JNI entry points. Each test starts the activity and idles the main looper so
 * posted work and view animations finish. It then checks whether each layer is visible, whether
 * each layer's frame animations are running, and the state of the cover flags. The cover flags
 * change only once the looper has run an animation to its end.
 */
package com.cydarex.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solrolix.mmsq.AppActivity;
import com.solrolix.mmsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingUtilTest {

	/**
	 * setup() creates, starts, resumes and shows the activity; idling then lets the cover's show
	 * animation end before a test plays or stops a layer.
	 */
	static LoadingUtil start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return LoadingUtil.getInstance();
	}

	/**
	 * A frame animation may sit in the image's src or in its background, so the drawable is tried
	 * first; with neither set, the cast yields null.
	 */
	static AnimationDrawable anim(View layer, int id) {
		ImageView v = layer.findViewById(id);
		return (AnimationDrawable) (v.getDrawable() != null ? v.getDrawable() : v.getBackground());
	}

	@Test
	public void coverIsReadyOnceItsShowAnimationEnds() {
		// Only create() runs here, so the cover flag can be seen false before the activity is
		// shown and the looper idled.
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create();
		LoadingUtil util = LoadingUtil.getInstance();
		assertFalse(LoadingUtil.isCoverFinishJNI());
		app.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LoadingUtil.isCoverFinishJNI());
		assertSame(util, LoadingUtil.getInstance());

		assertEquals(View.VISIBLE, util.loading2View.getVisibility());
		assertEquals(View.INVISIBLE, util.loading1View.getVisibility());
		assertEquals(View.INVISIBLE, util.loading3View.getVisibility());
		AnimationDrawable frames23 = anim(util.loading3View, R.id.loading3_imageView1);
		AnimationDrawable frames4 = anim(util.loading3View, R.id.loading3_imageView2);
		// Layer 3's first image holds 23 frames, the last (index 22) shown for 75 ms; its second
		// holds 4, the last for 100 ms; neither plays until requested.
		assertEquals(23, frames23.getNumberOfFrames());
		assertEquals(75, frames23.getDuration(22));
		assertEquals(4, frames4.getNumberOfFrames());
		assertEquals(100, frames4.getDuration(3));
		assertFalse(frames23.isRunning());
	}

	@Test
	public void playShowsLayers1And3WithTheirAnimationsRunning() {
		LoadingUtil util = start();
		LoadingUtil.playLoadingJNI(1);
		assertEquals(View.VISIBLE, util.loading1View.getVisibility());
		assertTrue(anim(util.loading1View, R.id.loading1_imageView1).isRunning());
		assertEquals(View.INVISIBLE, util.loading3View.getVisibility());

		LoadingUtil.playLoadingJNI(3);
		assertEquals(View.VISIBLE, util.loading3View.getVisibility());
		assertTrue(anim(util.loading3View, R.id.loading3_imageView1).isRunning());
		assertTrue(anim(util.loading3View, R.id.loading3_imageView2).isRunning());
		assertTrue(LoadingUtil.showQueue.isEmpty());
	}

	@Test
	public void stopHidesLayers1And3AndFadesTheCover() {
		LoadingUtil util = start();
		LoadingUtil.playLoadingJNI(1);
		LoadingUtil.playLoadingJNI(3);

		LoadingUtil.stopLoadingJNI(1);
		assertEquals(View.INVISIBLE, util.loading1View.getVisibility());
		assertFalse(anim(util.loading1View, R.id.loading1_imageView1).isRunning());
		assertEquals(View.VISIBLE, util.loading3View.getVisibility());

		LoadingUtil.stopLoadingJNI(3);
		assertEquals(View.INVISIBLE, util.loading3View.getVisibility());
		assertFalse(anim(util.loading3View, R.id.loading3_imageView1).isRunning());
		assertFalse(anim(util.loading3View, R.id.loading3_imageView2).isRunning());

		LoadingUtil.stopLoadingJNI(2);
		// Stopping layer 2 starts a 300 ms fade instead of hiding at once, so isCoverFinish2JNI
		// stays false until idling runs the fade to its end.
		assertEquals(300, util.loading2View.getAnimation().getDuration());
		assertFalse(LoadingUtil.isCoverFinish2JNI());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LoadingUtil.isCoverFinish2JNI());
	}
}
