// Stand-in for the Consent SDK's form listener.
package com.google.ads.consent;

public interface ConsentFormListener {
	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	void onConsentFormError(String errorDescription);

	void onConsentFormLoaded();

	void onConsentFormOpened();
}
