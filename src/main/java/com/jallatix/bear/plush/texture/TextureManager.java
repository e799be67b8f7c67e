/*
 * Decodes images from the app's assets with BitmapFactory, either one path at a time or by filling
 * the bitmap of every texture in an atlas. A failure to open an asset is rethrown as
 * IllegalStateException naming the path. decodeStream returns null for data it cannot decode, and
 * that null is passed on.
 */
package com.jallatix.bear.plush.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class TextureManager {

	/** Decodes every texture of the atlas from the assets. */
	public static void load(Context context, TextureAtlas atlas) {
		for (Texture texture : atlas.textures) {
			texture.bitmap = decode(context, texture.path);
		}
	}

	/** The bitmap of an asset. */
	public static Bitmap decode(Context context, String path) {
		// The stream is closed after decoding, including when decoding fails.
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalStateException("no asset " + path, e);
		}
	}
}
