/*
 * Pairs an asset path with its bitmap, which stays null until TextureManager.load fills it.
 */
package com.jallatix.bear.plush.texture;

import android.graphics.Bitmap;

/** An image in the assets; its bitmap is set by TextureManager.load. */
public class Texture {

	public final String path;
	public Bitmap bitmap;

	public Texture(String path) {
		this.path = path;
	}
}
