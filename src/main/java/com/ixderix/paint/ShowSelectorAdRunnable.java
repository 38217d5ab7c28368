/*
 * Shows the selector's interstitial only when it is already loaded, reaching the selector through
 * the delay task.
 */
package com.ixderix.paint;

class ShowSelectorAdRunnable implements Runnable {

	final SelectorAdDelayTask task;

	public void run() {
		if (task.selector.interstitialAd.isLoaded())
			task.selector.interstitialAd.show();
	}

	ShowSelectorAdRunnable(SelectorAdDelayTask task) {
		this.task = task;
	}
}
