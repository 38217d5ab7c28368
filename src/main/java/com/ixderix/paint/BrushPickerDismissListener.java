/*
 * Holds the PicPaint it is built with and answers a QuickActionMenu dismissal by doing nothing.
 */
package com.ixderix.paint;

import quick.action.menu.QuickActionMenu;

class BrushPickerDismissListener implements QuickActionMenu.OnDismissListener {
	final PicPaint paint;

	BrushPickerDismissListener(PicPaint paint) {
		this.paint = paint;
	}

	/**
	 * Does nothing; this event is received and ignored.
	 */
	public void onDismiss() {
	}
}
