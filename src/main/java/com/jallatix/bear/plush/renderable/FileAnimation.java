/*
 * Plays a sequence of frames. start shows frame 0, and each show decodes only that frame, plays
 * its sound if soundlist names one, asks for a redraw and schedules the next frame delay ms later
 * on the main looper. draw runs on the render thread and paints whatever bitmap is current. A
 * non-repeating animation stops at its end, keeps its last frame and sets view.isFirstComing,
 * while a repeating one wraps to frame 0. stop removes the pending step and clears the bitmap, so
 * nothing is drawn.
 */
package com.jallatix.bear.plush.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.jallatix.bear.plush.main.MySurfaceView;
import com.jallatix.bear.plush.sound.SFXManager;
import com.jallatix.bear.plush.texture.Texture;
import com.jallatix.bear.plush.texture.TextureManager;

import java.util.HashMap;

/**
 * Frames read one at a time from the assets and drawn stretched to width x height, one every delay
 * ms. soundlist maps a frame index (as a String) to the sfx sound played when that frame shows.
 */
public class FileAnimation implements Renderable {

	/** Index of the frame shown last, by any animation. */
	public static int mCurrent;
	public SFXManager sfx;
	public HashMap<String, String> soundlist = new HashMap<String, String>();

	private final Context context;
	private final Texture[] frames;
	private final Rect area;
	private final int delay;
	private final MySurfaceView view;
	/**
	 * Frames after the first run on the main thread; show(0) runs on whichever thread calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean repeat;
	private int index;
	/**
	 * Reads index when it runs, so it always continues from the frame shown last.
	 */
	private final Runnable next = () -> show(index + 1);
	/**
	 * Volatile because the main thread writes it and the render thread reads it.
	 */
	private volatile Bitmap bitmap;

	public FileAnimation(Context context, Texture[] frames, int width, int height, int delay, MySurfaceView view) {
		this.context = context;
		this.frames = frames;
		this.area = new Rect(0, 0, width, height);
		this.delay = delay;
		this.view = view;
	}

	/** After the last frame, go on from the first. */
	public void setRepeat() {
		repeat = true;
	}

	public void start() {
		// Removing the pending step first keeps a restart from leaving two chains of frames
		// running.
		handler.removeCallbacks(next);
		show(0);
	}

	public void stop() {
		handler.removeCallbacks(next);
		bitmap = null;
		view.setReRender();
	}

	private void show(int i) {
		if (i == frames.length) {
			if (!repeat) {
				// stays on its last frame; the pet takes touches again
				view.isFirstComing = true;
				return;
			}
			i = 0;
		}
		index = i;
		mCurrent = i;
		// Only the current frame is decoded; the previous bitmap is dropped.
		bitmap = TextureManager.decode(context, frames[i].path);
		if (sfx != null) {
			// Frames with no entry pass null, which SFXManager.play ignores. For example, with
			// delay 80 the entry "2" plays at 160 ms.
			sfx.play(soundlist.get(String.valueOf(i)));
		}
		view.setReRender();
		handler.postDelayed(next, delay);
	}

	@Override
	public void draw(Canvas canvas) {
		// A local copy, so a stop between the check and the draw cannot pass null to drawBitmap.
		Bitmap frame = bitmap;
		if (frame != null) {
			canvas.drawBitmap(frame, null, area, null);
		}
	}
}
