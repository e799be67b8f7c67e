/*
 * Draws one texture scaled into a rectangle the size of the display given at construction, using
 * the whole bitmap as the source.
 */
package com.jallatix.bear.plush.background;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.jallatix.bear.plush.texture.Texture;

/** A texture stretched over the whole display. */
public class FixedBackground implements Background {

	private final Texture texture;
	private final Rect screen;

	public FixedBackground(Texture texture, DisplayMetrics dismetric) {
		this.texture = texture;
		// The rectangle is fixed here, so later changes to the display size are not seen.
		screen = new Rect(0, 0, dismetric.widthPixels, dismetric.heightPixels);
	}

	@Override
	public void draw(Canvas canvas) {
		// texture.bitmap must already be decoded by TextureManager.load.
		canvas.drawBitmap(texture.bitmap, null, screen, null);
	}
}
