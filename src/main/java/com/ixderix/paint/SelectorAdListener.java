/*
 * Interstitial ad listener for the selector: after an ad closes, it asks the selector to load the
 * next one.
 */
package com.ixderix.paint;

import com.google.android.gms.ads.AdListener;

class SelectorAdListener extends AdListener {

	final PicSelector selector;

	public void onAdClosed() {
		super.onAdClosed();
		selector.loadInterstitial();
	}

	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	SelectorAdListener(PicSelector selector) {
		this.selector = selector;
	}
}
