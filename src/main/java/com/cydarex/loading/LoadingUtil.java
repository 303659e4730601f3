/*
 * Builds three stacked loading layers inside a caller-supplied FrameLayout and lets other threads
 * show or hide them by layer number. The two-argument constructor must run first. It stores the
 * Activity context and the instance in statics, creates both queues, leaves layers 3 and 1 built
 * but hidden with their frame animations stopped, and starts a short animation on layer 2.
 * playLoadingJNI and stopLoadingJNI append a layer number to a queue and post a PlayLoadingTask or
 * StopLoadingTask to the UI thread, which removes the head and acts on that layer.
 */
package com.cydarex.loading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrolix.mmsq.R;

import java.util.Vector;

public class LoadingUtil {

	private static final int LAYER_COUNT = 2;

	static final String TAG = LoadingUtil.class.getSimpleName();
	/**
	 * Set by the two-argument constructor; the static JNI methods and both tasks reach views and
	 * flags through it, so isCoverFinishJNI and isCoverFinish2JNI need it non-null.
	 */
	public static LoadingUtil instance = null;
	/**
	 * Must be an Activity, because it is cast to one for inflating layouts and for runOnUiThread.
	 */
	static Context context = null;
	private boolean loading1Ready = false;
	boolean loading2Ready = false;
	private boolean loading3Ready = false;
	boolean coverFinished2 = false;

	View loading1View = null;
	View loading2View = null;
	View loading3View = null;
	FrameLayout container;

	private float scaleX;
	private float scaleY;
	private float scaleXY;

	/**
	 * FIFO queues of pending layer numbers. Each enqueued number is paired with exactly one posted
	 * task that removes the head, so entries are consumed in arrival order; Vector synchronizes
	 * each add and remove between the calling thread and the UI thread.
	 */
	static Vector showQueue;
	static Vector stopQueue;

	/**
	 * Sets nothing: context, container, views and queues stay as the two-argument constructor left
	 * them, or null if it never ran.
	 */
	public LoadingUtil() {
	}

	public LoadingUtil(Context ctx, FrameLayout container) {
		context = ctx;
		instance = this;
		this.container = container;

		showQueue = new Vector();
		stopQueue = new Vector();

		// ////////////////////////// scale begin
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		float width = wm.getDefaultDisplay().getWidth();
		float height = wm.getDefaultDisplay().getHeight();
		float designWidth_lh = 480.0f;
		float designHeight_lh = 854.0f;

		// The 1.1 factor enlarges the frames 10% beyond the 480x854 design size. Example: a
		// 1080x1920 display gives scaleX 1080/480*1.1 = 2.475 and scaleY 1920/854*1.1 ≈ 2.473, so
		// scaleXY is 2.475; taking the larger factor makes the frames fill both dimensions.
		scaleX = width / designWidth_lh * 1.1f;
		scaleY = height / designHeight_lh * 1.1f;
		scaleXY = scaleX > scaleY ? scaleX : scaleY;

		Log.d(TAG, "=========== width:" + width + ", height:" + height + ", scaleX:" + scaleX + ", scaleY:" + scaleY + ", scaleXY:" + scaleXY);
		// ////////////////////////// scale end

		Log.d(TAG, "======================== LoadingUtil1 " + container.getChildCount() + "," + container);

		// Layer3
		View l3 = ((Activity) context).getLayoutInflater().inflate(R.layout.loading3_anim, null);
		// Layers are added in the order 3, 1, 2, and FrameLayout draws later children on top, so
		// layer 2 covers layer 1, which covers layer 3.
		container.addView(l3);
		instance.loading3View = l3;

		final ImageView view_3_1 = l3.findViewById(R.id.loading3_imageView1);
		AnimationDrawable drawable_3_1 = new AnimationDrawable();
		// 23 frames at 75 ms each give a 1725 ms loop; every decoded frame is rescaled by scaleXY
		// with filtering.
		for (int i = 0; i < 23; ++i) {
			Log.d(TAG, "================== frame:" + i);
			// frames are consecutive drawable resources starting at this id
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading3_a_00 + i);
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleXY, scaleXY);
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
			BitmapDrawable bd = new BitmapDrawable(bm);
			drawable_3_1.addFrame(bd, 75);
		}
		// The frames are set as the background, so playImageViewAnim finds them through its
		// getBackground fallback when the ImageView has no image drawable.
		drawable_3_1.setOneShot(false);
		view_3_1.setBackgroundDrawable(drawable_3_1);
		drawable_3_1.start();

		final ImageView view_3_2 = l3.findViewById(R.id.loading3_imageView2);
		AnimationDrawable drawable_3_2 = new AnimationDrawable();
		// Second sprite: 4 frames at 100 ms each give a 400 ms loop, scaled the same way.
		for (int i = 0; i < 4; ++i) {
			Log.d(TAG, "================== frame:" + i);
			// frames are consecutive drawable resources starting at this id
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading3_b_0 + i);
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleXY, scaleXY);
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
			BitmapDrawable bd = new BitmapDrawable(bm);
			drawable_3_2.addFrame(bd, 100);
		}
		drawable_3_2.setOneShot(false);
		view_3_2.setBackgroundDrawable(drawable_3_2);
		drawable_3_2.start();

		// Passing false hides the whole layer and stops both animations, so layer 3 stays fully
		// built but invisible until playLoadingJNI(3).
		playImageViewAnim(l3, R.id.loading3_imageView1, false);
		playImageViewAnim(l3, R.id.loading3_imageView2, false);
		loading3Ready = true;

		// Layer1
		View l1 = ((Activity) context).getLayoutInflater().inflate(R.layout.loading1_anim, null);
		container.addView(l1);
		instance.loading1View = l1;

		final ImageView view_1_1 = l1.findViewById(R.id.loading1_imageView1);
		AnimationDrawable drawable_1_1 = (AnimationDrawable) view_1_1.getDrawable();
		// Unlike layer 3, these frames come from the inflated layout's own image drawable. The
		// layer is made visible and started, then the next call hides and stops it again, ready
		// for playLoadingJNI(1).
		l1.setVisibility(View.VISIBLE);
		drawable_1_1.start();
		playImageViewAnim(l1, R.id.loading1_imageView1, false);
		loading1Ready = true;

		// Layer2
		View l2 = ((Activity) context).getLayoutInflater().inflate(R.layout.loading2_anim, null);
		container.addView(l2);
		instance.loading2View = l2;

		// A 1 ms alpha 1→1 animation leaves layer 2 fully opaque, fillAfter keeps that state, and
		// the Loading2ShowListener built with this instance receives its callbacks.
		AnimationSet animset = new AnimationSet(true);
		final AlphaAnimation al = new AlphaAnimation(1, 1);
		al.setDuration(1);
		animset.addAnimation(al);
		animset.setFillAfter(true);
		animset.setAnimationListener(new Loading2ShowListener(this));
		instance.loading2View.startAnimation(animset);
	}

	/**
	 * Returns the instance the two-argument constructor stored; only when none exists does it
	 * create one through the empty constructor, which has no views, container or queues.
	 */
	public static LoadingUtil getInstance() {
		if (instance == null)
			instance = new LoadingUtil();
		return instance;
	}

	/**
	 * Uses the ImageView's image drawable or, when that is null, its background, and does nothing
	 * if neither exists or p_view is null. true makes all of p_view visible and starts the frames;
	 * false makes p_view INVISIBLE, hiding its other children too, and stops them.
	 */
	static void playImageViewAnim(View p_view, int p_id_imageview, boolean p_isVisible) {
		Log.d(TAG, "================XXX PreloadLayer5 playImageViewAnim1:" + p_id_imageview + ",p_isVisible:" + p_isVisible);
		if (p_view != null) {
			Log.d(TAG, "================XXX PreloadLayer5 playImageViewAnim2:" + p_id_imageview + ",p_isVisible:" + p_isVisible);
			ImageView ia = p_view.findViewById(p_id_imageview);
			AnimationDrawable animation_drawable = (AnimationDrawable) ia.getDrawable();
			if (animation_drawable == null)
				animation_drawable = (AnimationDrawable) ia.getBackground();
			Log.d(TAG, "================XXX PreloadLayer5 playImageViewAnim3:" + p_id_imageview + ",p_isVisible:" + p_isVisible + ",animation_drawable:" + animation_drawable);
			if (animation_drawable != null) {
				if (p_isVisible) {
					p_view.setVisibility(View.VISIBLE);
					animation_drawable.start();

				} else {
					p_view.setVisibility(View.INVISIBLE);
					animation_drawable.stop();
				}
			}
		}
	}

	/**
	 * True only once all three ready flags are set; the constructor sets the flags for layers 1
	 * and 3 after preparing them.
	 */
	public static boolean isCoverFinishJNI() {
		Log.d(TAG, "======================== isCoverFinishJNI: " + instance.loading1Ready + ", " + instance.loading2Ready + ", " + instance.loading3Ready);
		return instance.loading1Ready && instance.loading2Ready && instance.loading3Ready;
	}

	public static boolean isCoverFinish2JNI() {
		Log.d(TAG, "======================== isCoverFinishJNI2: " + instance.coverFinished2);

		return instance.coverFinished2;

	}

	/**
	 * Ignored when there is no instance. The layer number is queued before the task is posted, so
	 * the task finds it when it runs on the UI thread; only layers 1 and 3 have an effect there.
	 */
	public static void playLoadingJNI(int p_layer) {
		if (instance != null) {
			showQueue.addElement(p_layer);
			Log.d(TAG, "======================== playLoading1:" + p_layer);

			((Activity) context).runOnUiThread(new PlayLoadingTask());
		}
	}

	/**
	 * Uses the same queue-then-post order as playLoadingJNI; the UI-thread task acts on layers 1,
	 * 2 and 3.
	 */
	public static void stopLoadingJNI(int p_layer) {
		Log.d(TAG, "================XXX PreloadLayer6 stopLoadingJNI0:" + p_layer);
		if (instance != null) {
			stopQueue.addElement(p_layer);
			Log.d(TAG, "================XXX PreloadLayer6 stopLoadingJNI1:" + p_layer);

			((Activity) context).runOnUiThread(new StopLoadingTask());
		}
	}

}
