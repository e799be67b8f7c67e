/*
 * Holds the parts of a frame and a dirty flag. setReRender may be called from any thread; render,
 * called by the render loop, clears the flag and then paints the background and the renderables in
 * insertion order.
 */
package com.jallatix.bear.plush.renderer;

import android.graphics.Canvas;

import com.jallatix.bear.plush.background.Background;
import com.jallatix.bear.plush.renderable.Renderable;

import java.util.ArrayList;
import java.util.List;

/** Draws a background, then its renderables in the order they were added. */
public class SurfaceRenderer {

	private final List<Renderable> renderables = new ArrayList<Renderable>();
	private Background background;
	/**
	 * Starts true so that the first frame is drawn.
	 */
	private volatile boolean reRender = true;

	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	/** A new frame is due. */
	public void setReRender() {
		reRender = true;
	}

	public boolean isReRender() {
		return reRender;
	}

	public void render(Canvas canvas) {
		// Cleared before drawing, so a setReRender that arrives during drawing still causes
		// another frame.
		reRender = false;
		// setBackground must be called before the first render.
		background.draw(canvas);
		for (Renderable renderable : renderables) {
			renderable.draw(canvas);
		}
	}
}
