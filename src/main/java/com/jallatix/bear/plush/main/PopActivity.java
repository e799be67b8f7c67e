/*
 * Shows one asset frame, named by the string extra bmpValue, in the photo view of the pop layout,
 * and saves the decoded bitmap when save is clicked. save writes a PNG into the app's external
 * pictures directory under a time-stamped name and reports the path, or the failure, in a toast.
 * close finishes the activity.
 */
package com.jallatix.bear.plush.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallatix.bear.plush.R;
import com.jallatix.bear.plush.texture.TextureManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows the pet's frame named by the extra "bmpValue" and saves it as a PNG. */
public class PopActivity extends Activity {

	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop);
		// decode throws IllegalStateException when the named asset cannot be opened.
		photo = TextureManager.decode(this, getIntent().getStringExtra("bmpValue"));
		((ImageView) findViewById(R.id.photo)).setImageBitmap(photo);
	}

	public void save(View button) {
		// The millisecond time stamp keeps successive saves apart.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pet_" + System.currentTimeMillis() + ".png");
		// The stream is closed whether compress succeeds or not.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(this, getString(R.string.saved, file.getPath()), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
		}
	}

	public void close(View button) {
		finish();
	}
}
