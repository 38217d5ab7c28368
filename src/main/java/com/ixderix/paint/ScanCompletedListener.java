/*
 * Completion callback for media scans that takes no action when a scan ends.
 */
package com.ixderix.paint;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
