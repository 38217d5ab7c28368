/*
 * Positive answer of the exit dialog: opens a store search, then closes the dialog, destroys the
 * selector's banner ad and finishes the activity.
 */
package com.ixderix.paint;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ExitYesListener implements android.content.DialogInterface.OnClickListener {

	final PicSelector selector;

	public void onClick(DialogInterface dialog, int id) {
		try {
			// Without a store app the exception is swallowed, so the exit still completes.
			selector.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Publisher")));
		} catch (ActivityNotFoundException e) {// no store app
		}
		dialog.cancel();
		selector.getSelectorBannerAd().destroy();
		selector.finish();
	}

	ExitYesListener(PicSelector selector) {
		this.selector = selector;
	}
}
