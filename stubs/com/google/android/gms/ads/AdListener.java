// Stand-in for the ad service's listener (stubs/): the events are empty unless a subclass fills them.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
