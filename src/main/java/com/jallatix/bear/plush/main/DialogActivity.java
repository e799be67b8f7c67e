/*
 * An activity on the dialog layout whose more and close methods are click handlers for its
 * buttons. more opens a store search through ACTION_VIEW, and close finishes the activity.
 */
package com.jallatix.bear.plush.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jallatix.bear.plush.R;

/** Points the user to the maker's other apps on the store. */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
	}

	public void more(View button) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.jallatix")));
	}

	public void close(View button) {
		finish();
	}
}
