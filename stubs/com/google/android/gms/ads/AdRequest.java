// Stand-in for the Google Mobile Ads SDK's ad request (not served here; no ads are served).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

	private final Map<Class<?>, Bundle> networkExtras;

	private AdRequest(Map<Class<?>, Bundle> networkExtras) {
		this.networkExtras = networkExtras;
	}

	/** The extras added for the given adapter class, or null. */
	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.get(adapterClass);
	}

	public static class Builder {

		private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass, extras);
			return this;
		}

		/** A request flag the stand-in has no use for. */
		public Builder i(boolean flag) {
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest(new HashMap<>(networkExtras));
		}
	}
}
