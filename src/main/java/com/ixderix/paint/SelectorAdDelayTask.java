/*
 * Posts a ShowSelectorAdRunnable onto the selector activity's UI thread each time it runs.
 */
package com.ixderix.paint;

class SelectorAdDelayTask implements Runnable {

	final PicSelector selector;

	public void run() {
		selector.runOnUiThread(new ShowSelectorAdRunnable(this));
	}

	SelectorAdDelayTask(PicSelector selector) {
		this.selector = selector;
	}
}
