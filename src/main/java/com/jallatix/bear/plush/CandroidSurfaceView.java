/*
 * Runs a polling render loop for a SurfaceRenderer on its own thread. Every 16 ms the loop checks
 * the renderer's reRender flag and, when it is set, locks the surface canvas, draws through onDraw
 * and posts the frame. Touches, surface creation and size changes only set that flag, so the next
 * pass of the loop redraws. setRendererAndStart must run before the surface callbacks fire, since
 * those callbacks call the renderer directly. The loop ends when onDestroy clears running or when
 * the thread is interrupted.
 */
package com.jallatix.bear.plush;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jallatix.bear.plush.renderer.SurfaceRenderer;

/**
 * A SurfaceView that draws its SurfaceRenderer on a render thread whenever the renderer has a frame
 * due, and hands each touch down to onTouchDown.
 */
public class CandroidSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceRenderer renderer;
	/**
	 * Volatile because the UI thread writes it and the render thread reads it.
	 */
	private volatile boolean running;

	public CandroidSurfaceView(Context context, DisplayMetrics dismetric) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRendererAndStart(SurfaceRenderer renderer) {
		this.renderer = renderer;
		startRendering();
	}

	private void startRendering() {
		// surfaceCreated calls this again after setRendererAndStart, so without this check a
		// second loop thread would start.
		if (running) {
			return;
		}
		running = true;
		new Thread(() -> {
			while (running) {
				if (renderer.isReRender()) {
					Canvas canvas = getHolder().lockCanvas();
					// no canvas while the surface is not there
					if (canvas != null) {
						onDraw(canvas);
						getHolder().unlockCanvasAndPost(canvas);
					}
				}
				try {
					// About 60 passes a second. The loop sleeps even when nothing was drawn, so an
					// idle loop does not spin.
					Thread.sleep(16);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	/** Stops the render thread. */
	public void onDestroy() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		renderer.render(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onTouchDown((int) event.getX(), (int) event.getY(), event.getPointerId(0));
		}
		// Returning true keeps the gesture's later events coming to this view; only ACTION_DOWN is
		// acted on.
		return true;
	}

	/**
	 * Subclasses override this to react to a touch and call super so the frame is redrawn.
	 */
	public void onTouchDown(int x, int y, int p) {
		renderer.setReRender();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderer.setReRender();
		startRendering();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderer.setReRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
