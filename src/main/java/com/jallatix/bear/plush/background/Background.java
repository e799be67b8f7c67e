/*
 * Anything that paints the whole backdrop of a frame before the renderables are drawn over it.
 */
package com.jallatix.bear.plush.background;

import android.graphics.Canvas;

public interface Background {
	void draw(Canvas canvas);
}
