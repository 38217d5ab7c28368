/*
 * Positive answer of the rate dialog: sets rated to true in the private KIDSPAINTAPPSTORAGE
 * preferences, opens the app's store page and finishes the selector.
 */
package com.ixderix.paint;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateYesListener implements android.content.DialogInterface.OnClickListener {

	final PicSelector selector;

	public void onClick(DialogInterface dialog, int id) {
		SharedPreferences prefs = selector.getApplicationContext().getSharedPreferences("KIDSPAINTAPPSTORAGE", PicSelector.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("rated", true);
		// commit writes synchronously, so the flag is stored before the store opens.
		editor.commit();
		Uri uri = Uri.parse("market://details?id=com.ixderix.paint");
		try {
			// A missing store app is ignored; the flag stays set and the selector still finishes.
			selector.startActivity(new Intent("android.intent.action.VIEW", uri));
		} catch (ActivityNotFoundException e) {// no store app
		}
		selector.finish();
	}

	RateYesListener(PicSelector selector) {
		this.selector = selector;
	}
}
