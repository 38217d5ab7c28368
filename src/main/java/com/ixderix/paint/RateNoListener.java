/*
 * Negative answer of the rate dialog: closes the dialog and finishes the selector without
 * recording anything in preferences.
 */
package com.ixderix.paint;

import android.content.DialogInterface;

class RateNoListener implements android.content.DialogInterface.OnClickListener {

	final PicSelector selector;

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		selector.finish();
	}

	RateNoListener(PicSelector selector) {
		this.selector = selector;
	}
}
