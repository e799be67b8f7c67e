/*
 * Combines backgrounds by drawing each one in array order, so later ones paint over earlier ones.
 */
package com.jallatix.bear.plush.background;

import android.graphics.Canvas;

/** Several backgrounds drawn in turn as one. */
public class MultibleBackground implements Background {

	private final Background[] backgrounds;

	public MultibleBackground(Background[] backgrounds) {
		this.backgrounds = backgrounds;
	}

	@Override
	public void draw(Canvas canvas) {
		// An empty array draws nothing.
		for (Background background : backgrounds) {
			background.draw(canvas);
		}
	}
}
