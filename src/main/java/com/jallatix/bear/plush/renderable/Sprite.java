/*
 * A texture drawn at its own pixel size with its top left corner at the mutable x, y;
 * pointOnSprite hit-tests against that same box.
 */
package com.jallatix.bear.plush.renderable;

import android.graphics.Canvas;

import com.jallatix.bear.plush.texture.Texture;

/** A texture drawn unscaled with its top left corner at x, y. */
public class Sprite implements Renderable {

	public int x;
	public int y;
	private final Texture texture;

	public Sprite(Texture texture, int x, int y) {
		this.texture = texture;
		this.x = x;
		this.y = y;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(texture.bitmap, x, y, null);
	}

	public boolean pointOnSprite(int px, int py) {
		// The left and top edges are inclusive and the right and bottom edges exclusive. For
		// example, a sprite at 10,10 with a 48-pixel-wide bitmap covers x 10 to 57.
		return px >= x && py >= y && px < x + texture.bitmap.getWidth() && py < y + texture.bitmap.getHeight();
	}
}
