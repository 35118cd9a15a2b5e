// Stand-in for the Consent SDK's form listener: c() when the form is loaded, d() when it is shown.
package com.google.ads.consent;

public interface ConsentFormListener {
	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	void onConsentFormError(String errorDescription);

	void c();

	void d();
}
