// Stand-in for the Google Mobile Ads SDK's ad listener. The stand-in only calls D(), when an
// interstitial closes.
package com.google.android.gms.ads;

public interface c_2 {
	void D();

	void o();

	void I(l error);

	void M();

	void N();

	void W();
}
