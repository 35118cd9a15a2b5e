/*
 * Robolectric tests of the ad-consent flow on MainActivity and of which screens request ads. start
 * builds the main screen, choose answers the consent dialog, and status reads the stored consent.
 * Ad extras are checked through ConsentHelper.buildAdRequest.
 */
package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {

	@Before
	public void setUp() {
		// Gives each media player a 500 ms sound and turns ratingEnabled on; the ads test below
		// then changes that flag on each pass.
		Helpers.setUpMedia(500);
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void choose(int button) {
		// The title is checked so that the click lands on the consent form and not on some other
		// recent dialog.
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ads consent", String.valueOf(shadowOf(form).getTitle()));
		form.getButton(button).performClick();
		// Idling for zero time runs the work the click posted to the main looper, so the caller
		// sees the updated status.
		Helpers.idle(0);
	}

	private static ConsentStatus status(Activity activity) {
		return ConsentInformation.getInstance(activity).getConsentStatus();
	}

	@Test
	public void consentFormOnFirstStartAndResetButton() {
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_reset_gdpr).getVisibility());
		choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ConsentStatus.PERSONALIZED, status(activity));

		// With a status chosen, the next start asks nothing.
		int dialogs = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		activity.findViewById(R.id.main_reset_gdpr).performClick();
		assertEquals(ConsentStatus.UNKNOWN, status(activity));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_reset_gdpr).getVisibility());
		assertEquals("Consent state Reseted", ShadowToast.getTextOfLatestToast());
	}

	private static Bundle extras(Activity activity) {
		// The AdMob extras bundle carries the content rating, which is expected to be G on every
		// request, and the npa flag.
		Bundle extras = ConsentHelper.buildAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class);
		assertEquals("G", extras.getString("max_ad_content_rating"));
		return extras;
	}

	@Test
	public void adRequestsFollowTheConsentStatus() {
		MainActivity activity = start();
		// Before any choice is made, the request asks for non-personalized ads, with npa set to 1.
		assertEquals("1", extras(activity).getString("npa"));
		choose(AlertDialog.BUTTON_POSITIVE);
		assertFalse(extras(activity).containsKey("npa"));
		// Resetting makes the next start show the form again, so the negative button can be
		// chosen.
		ConsentHelper.resetConsentStatus(activity);
		start();
		choose(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ConsentStatus.NON_PERSONALIZED, status(activity));
		assertEquals("1", extras(activity).getString("npa"));
	}

	@Test
	public void adsAreRequestedOnlyWhileAdsAreOn() {
		for (boolean adsOn : new boolean[] { true, false }) {
			// Ads are switched through ratingEnabled: on each pass, a screen's banner has a
			// request and its interstitial is loaded exactly when the flag is true.
			RateHelper.ratingEnabled = adsOn;
			for (Class<? extends Activity> screen : Arrays.asList(AbcSong.class, LearningActivity.class, CorrectImageGameActivity.class)) {
				Activity activity = Robolectric.buildActivity(screen).setup().get();
				// LearningActivity keeps its banner in a field rather than under R.id.adView, and
				// its interstitial is not checked.
				AdView banner = screen == LearningActivity.class ? ReflectionHelpers.getField(activity, "adView")
						: (AdView) activity.findViewById(R.id.adView);
				assertEquals(adsOn, banner.getAdRequest() != null);
				String interstitial = screen == AbcSong.class ? "interstitial" : "interstitialAd";
				if (screen != LearningActivity.class)
					assertEquals(adsOn, ((InterstitialAd) ReflectionHelpers.getField(activity, interstitial)).isLoaded());
			}
		}
	}
}
