/*
 * Test helpers for the pet screen. start builds MainActivity and calls surfaceCreated and
 * surfaceChanged by hand on each callback registered with the fake surface holder, as the platform
 * would once a surface exists. idle advances the main looper, and touch dispatches a single
 * ACTION_DOWN. screen, shown and colour draw the view into a bitmap and read pixels, so a frame on
 * screen can be compared with an asset.
 */
package com.jallatix.bear.plush.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.jallatix.bear.plush.texture.TextureManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the pet screen as the host does, touches it and looks at it. */
public final class Pet {

	/** MainActivity set up, with its surface created at the display's size. */
	static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MySurfaceView view = controller.get().view;
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
			// The surface size is the view's own display size, 320x470 by default.
			callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.dismetric.widthPixels,
					view.dismetric.heightPixels);
		}
		return controller;
	}

	/** Lets ms of main-looper time pass. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void touch(View view, int x, int y) {
		// The down time, event time and meta state are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static Bitmap screen(MySurfaceView view) {
		Bitmap screen = Bitmap.createBitmap(view.dismetric.widthPixels, view.dismetric.heightPixels,
				Bitmap.Config.ARGB_8888);
		// Draws the view into an offscreen bitmap instead of onto the surface.
		view.draw(new Canvas(screen));
		return screen;
	}

	/** The colour at the middle of the screen, where the pet stands. */
	static int shown(MySurfaceView view) {
		// Reads the centre pixel, which colour compares with pixel 24,40 of a frame asset.
		return screen(view).getPixel(view.dismetric.widthPixels / 2, view.dismetric.heightPixels / 2);
	}

	/** The colour of a frame's pet shape. */
	static int colour(String frame) {
		return TextureManager.decode(RuntimeEnvironment.getApplication(), frame).getPixel(24, 40);
	}
}
