// Stand-in for the Google Mobile Ads SDK's interstitial ad: its blank ad is loaded at once, and
// shown it is closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class k {

	private boolean loaded;
	private c_2 listener;

	public k(Context context) {
	}

	/** Sets the ad unit id. */
	public void f(String adUnitId) {
	}

	/** Loads an ad for the request. */
	public void c(AdRequest request) {
		loaded = true;
	}

	/** Whether an ad is loaded. */
	public boolean b() {
		return loaded;
	}

	/** Shows the loaded ad; it closes at once, and a new one must be loaded. */
	public void i() {
		loaded = false;
		if (listener != null)
			listener.D();
	}

	/** Sets the ad listener. */
	public void d(c_2 adListener) {
		listener = adListener;
	}
}
