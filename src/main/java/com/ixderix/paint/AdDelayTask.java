/*
 * Posts a ShowAdRunnable onto the paint activity's UI thread each time it runs.
 */
package com.ixderix.paint;

class AdDelayTask implements Runnable {
	final PicPaint paint;

	AdDelayTask(PicPaint paint) {
		this.paint = paint;
	}

	public void run() {
		paint.runOnUiThread(new ShowAdRunnable(this));
	}
}
