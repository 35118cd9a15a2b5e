// Stand-in for the Consent SDK's consent status.
package com.google.ads.consent;

public enum ConsentStatus {
	PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
