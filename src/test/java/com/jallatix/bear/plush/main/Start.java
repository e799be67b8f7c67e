/*
 * Grants microphone permission, starts the app through Pet.start, lets it run three seconds and
 * saves a PNG of the view so the rendered screen can be inspected by hand.
 */
package com.jallatix.bear.plush.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as its host would and writes what the screen shows: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Permission comes first so the activity finds it granted once it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		MySurfaceView view = Pet.start().get().view;
		Pet.idle(3000);
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is ignored for PNG, which is lossless.
			Pet.screen(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath() + ", mStatus " + view.mStatus);
	}
}
