/*
 * Negative answer of the exit dialog: closes the dialog and finishes the selector without opening
 * the store.
 */
package com.ixderix.paint;

import android.content.DialogInterface;

class ExitNoListener implements android.content.DialogInterface.OnClickListener {

	final PicSelector selector;

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		selector.finish();
	}

	ExitNoListener(PicSelector selector) {
		this.selector = selector;
	}
}
