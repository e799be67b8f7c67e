/*
 * An AlertDialog built entirely in its constructor; the caller shows it. The positive button opens
 * this app's store details page, found by its package name. The negative button has no listener,
 * so it only dismisses the dialog.
 */
package com.jallatix.bear.plush.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jallatix.bear.plush.R;

/** Asks the user to rate the app on its store page. */
public class RateDialog extends AlertDialog {

	public RateDialog(final Context context) {
		super(context);
		setMessage(context.getString(R.string.rate_message));
		// The package name comes from the context, so the page always matches the installed app
		// id.
		setButton(BUTTON_POSITIVE, context.getString(R.string.rate), (dialog, which) -> context.startActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))));
		setButton(BUTTON_NEGATIVE, context.getString(R.string.later), (OnClickListener) null);
	}
}
