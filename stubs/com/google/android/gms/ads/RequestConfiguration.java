// Stand-in for the Google Mobile Ads SDK's request configuration.
package com.google.android.gms.ads;

public class RequestConfiguration {

	private final int tagForChildDirectedTreatment;

	RequestConfiguration(int tagForChildDirectedTreatment) {
		this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
	}

	public Builder toBuilder() {
		return new Builder().c(tagForChildDirectedTreatment);
	}

	public static class Builder {

		private int tagForChildDirectedTreatment;

		/** Sets the child-directed treatment tag. */
		public Builder c(int tag) {
			tagForChildDirectedTreatment = tag;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(tagForChildDirectedTreatment);
		}
	}
}
