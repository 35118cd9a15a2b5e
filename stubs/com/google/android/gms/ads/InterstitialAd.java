// Stand-in for the Google Mobile Ads SDK's interstitial ad: its blank ad is loaded at once, and
// shown it is closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	/** Sets the ad unit id. */
	public void setAdUnitId(String adUnitId) {
	}

	/** Loads an ad for the request. */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	/** Whether an ad is loaded. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad; it closes at once, and a new one must be loaded. */
	public void show() {
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}

	/** Sets the ad listener. */
	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}
}
