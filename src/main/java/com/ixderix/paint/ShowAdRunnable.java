/*
 * Shows the paint activity's interstitial only if it has finished loading, and otherwise does
 * nothing.
 */
package com.ixderix.paint;

class ShowAdRunnable implements Runnable {
	final AdDelayTask task;

	ShowAdRunnable(AdDelayTask task) {
		this.task = task;
	}

	public void run() {
		if (task.paint.interstitialAd.isLoaded())
			task.paint.interstitialAd.show();
	}
}
