/*
 * One thing SurfaceRenderer draws over the background, in the order it was added.
 */
package com.jallatix.bear.plush.renderable;

import android.graphics.Canvas;

public interface Renderable {
	void draw(Canvas canvas);
}
