/*
 * Loads named sounds from asset files into a SoundPool of up to four streams and plays them by
 * name. sounds maps each name to its loaded sound id. streams keeps the last stream id played
 * under each name, so stop can halt it.
 */
package com.jallatix.bear.plush.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/** Named sounds from the assets, played through a SoundPool. */
public class SFXManager {

	private final Context context;
	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private final HashMap<String, Integer> streams = new HashMap<String, Integer>();

	public SFXManager(Context context) {
		this.context = context;
	}

	public void addSound(String name, String path) {
		try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
			// A repeated name replaces the sound id stored earlier.
			sounds.put(name, pool.load(fd, 1));
		} catch (IOException e) {
			// A missing asset becomes an unchecked exception naming the path.
			throw new IllegalStateException("no asset " + path, e);
		}
	}

	/** Plays the sound added under name, if any, and keeps its stream for stop. */
	public void play(String name) {
		Integer sound = sounds.get(name);
		if (sound != null) {
			// Replaying the same name overwrites the stored stream id, so stop only reaches the
			// newest stream. Unknown names, null included, play nothing.
			streams.put(name, pool.play(sound, 1, 1, 1, 0, 1));
		}
	}

	public void stop(String name) {
		// Removed so that a second stop does nothing.
		Integer stream = streams.remove(name);
		if (stream != null) {
			pool.stop(stream);
		}
	}
}
