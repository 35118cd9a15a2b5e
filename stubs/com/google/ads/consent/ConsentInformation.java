// Stand-in for the Consent SDK's consent information. There is no consent server here: the
// location stays unknown, and the status is kept in the app's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	/** The app's consent information; every instance reads the same preferences. */
	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	/** Whether the user is in the EEA or the location is unknown, as it always is here. */
	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	/** The consent status, UNKNOWN until one is chosen. */
	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	void setConsentStatus(ConsentStatus status) {
		preferences.edit().putString("status", status.name()).apply();
	}

	/** Resets the status to UNKNOWN. */
	public void reset() {
		setConsentStatus(ConsentStatus.UNKNOWN);
	}

	/** Answers with the stored status on the main thread, after this call returns. */
	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
	}
}
