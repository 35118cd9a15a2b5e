// Stand-in for the Consent SDK's consent form: a plain dialog with one button per offered choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {

	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	/** Loads the form. */
	public void load() {
		builder.listener.onConsentFormLoaded();
	}

	/** Shows the form; a choice is stored and reported to the listener. */
	public void show() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
				.setTitle("Ads consent")
				.setMessage("How may this app show you ads? Privacy policy: " + builder.privacyUrl)
				.setCancelable(false);
		if (builder.personalized)
			dialog.setPositiveButton("Personalized ads", (d, which) -> choose(ConsentStatus.PERSONALIZED));
		if (builder.nonPersonalized)
			dialog.setNegativeButton("Non-personalized ads", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
		dialog.show();
		builder.listener.onConsentFormOpened();
	}

	private void choose(ConsentStatus status) {
		ConsentInformation.getInstance(builder.context).setConsentStatus(status);
		builder.listener.onConsentFormClosed(status, false);
	}

	public static class Builder {

		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized, nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		/** Offers personalized ads. */
		public Builder j() {
			personalized = true;
			return this;
		}

		/** Offers non-personalized ads. */
		public Builder i() {
			nonPersonalized = true;
			return this;
		}

		/** Builds the form. */
		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
