// Stand-in for the Google Mobile Ads SDK's banner view: a blank view that keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest adRequest;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		adRequest = request;
	}

	/** The last request given to loadAd, or null when none was. */
	public AdRequest getAdRequest() {
		return adRequest;
	}
}
