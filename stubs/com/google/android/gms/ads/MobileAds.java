// Stand-in for the Google Mobile Ads SDK's entry point: keeps the request configuration.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	private static RequestConfiguration requestConfiguration = new RequestConfiguration(-1);

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// Answers at once with an empty status, unlike the SDK, which reports after starting its
		// adapters.
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}

	public static RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
		requestConfiguration = configuration;
	}
}
