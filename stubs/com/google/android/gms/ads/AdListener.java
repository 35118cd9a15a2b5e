// Stand-in for the Google Mobile Ads SDK's ad listener. The stand-in only calls onAdClosed(),
// when an interstitial closes.
package com.google.android.gms.ads;

public interface AdListener {
	void onAdClosed();

	void o();

	void onAdFailedToLoad(LoadAdError error);

	void M();

	void N();

	void W();
}
