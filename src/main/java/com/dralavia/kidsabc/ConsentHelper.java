/*
 * Decides how ads are requested under the user's consent state and gets that consent.
 * checkConsentInfo asks ConsentInformation for an update. When the request comes from the EEA or
 * an unknown location and the status is still UNKNOWN, it calls showConsentForm, which builds and
 * loads a form and shows it once loaded. buildAdRequest is static and only reads the status
 * ConsentInformation holds, so a request built before the update returns reflects the earlier
 * status. An instance keeps the activity and the form between these calls.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {
    /**
     * Assigned in showConsentForm; the loaded callback reads it to show the form.
     */
    private ConsentForm consentForm;
    /**
     * Set once in the constructor; the form builder, the finishing check and both
     * ConsentInformation lookups use it.
     */
    private Activity activity;


    Bundle extras = new Bundle();

    public ConsentHelper(Activity activity1) {

        // The request built here is not kept.
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        requestBuilder.i(true);
        requestBuilder.build();
        this.activity = activity1;
    }



    private static final String[] publisherIds = {"pub-0000000000000000"};

    /**
     * Builds a fresh request from the stored consent status and location flag. It never returns
     * null, because a last branch covers every case the four checks miss.
     */
    public static AdRequest buildAdRequest(final Activity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        // True for the EEA and also when the location cannot be determined, so unknown locations
        // take the EU branches.
        boolean EU = consentInformation.isRequestLocationInEeaOrUnknown();
        AdRequest request = null;
        // The four status checks exclude one another, so at most one builds a request. Every
        // branch sets max_ad_content_rating to G, and only the non-personalized paths add npa=1.
        if (EU && consentInformation.getConsentStatus() == ConsentStatus.PERSONALIZED) {
            System.out.println("Consent Ad PERSON" + " : " + "EU" + " " + "+");

            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");

            AdRequest.Builder itbuilder = new AdRequest.Builder();
            itbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            request = itbuilder.build();

        }

        // Applies in every region, so a non-personalized choice gets npa=1 wherever the request
        // comes from.
        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            System.out.println("Consent Ad NON-PERSON" + " : " + "-");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            extras.putString("max_ad_content_rating", "G");
            AdRequest.Builder itbuilder = new AdRequest.Builder();
            itbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            request = itbuilder.build();
        }
        if (EU && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            System.out.println("Consent Ad NON-PERSON" + " : " + "EU" + " " + "UNKNOWN");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            extras.putString("max_ad_content_rating", "G");
            AdRequest.Builder itbuilder = new AdRequest.Builder();
            itbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            request = itbuilder.build();
        }
        // Example: outside the EEA with no recorded choice, the request carries only the G rating
        // and no npa flag.
        if (!EU && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            System.out.println("Consent Ad PERSON" + " : " + "NON EU" + " " + "UNKNOWN");
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");
            AdRequest.Builder itbuilder = new AdRequest.Builder();
            itbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            request = itbuilder.build();
        }

        // Reached when no branch matched, which in the cases shown means a non-EU request with
        // status PERSONALIZED. Example: EU=false with PERSONALIZED skips all four checks and lands
        // here, so it gets npa=1 plus rating G.
        if (request == null) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            extras.putString("max_ad_content_rating", "G");
            AdRequest.Builder itbuilder = new AdRequest.Builder();
            itbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            request = itbuilder.build();
        }


        return request;
    }

    /**
     * Clears the consent data ConsentInformation holds for the application context, which every
     * later status read in this class sees.
     */
    public static void resetConsentStatus(Activity activity) {
        ConsentInformation.getInstance(activity.getApplicationContext()).reset();
    }

    /**
     * Builds the form against the stored activity and loads it asynchronously; the form appears
     * only from onConsentFormLoaded, not from this call.
     */
    public void showConsentForm() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://consent.example/privacy/full-width.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(activity, privacyUrl);
        // The listener reads the consentForm field, which is assigned below before load() is
        // called.
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Closing only logs the returned status; nothing here builds a new ad request
                // afterwards.
                System.out.println("Consent form closed");
                System.out.println("Consent form closed status " + consentStatus);

            }

            @Override
            public void onConsentFormError(String errorDescription) {
                System.out.println("Consent form error " + errorDescription);

            }

            @Override
            public void onConsentFormLoaded() {
                System.out.println("Consent form loaded");
                // Skips showing when the activity is finishing, so the form is not attached to a
                // screen that is being torn down.
                if (!activity.isFinishing())
                    consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
                System.out.println("Consent form displayed");
            }
        });
        builder.j();
        builder.i();
        consentForm = builder.build();
        consentForm.load();
    }

    /**
     * Sends the publisher ids to ConsentInformation and acts only in the listener once a status
     * comes back, so this call returns before any form can show.
     */
    public void checkConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                System.out.println("Consent info updated " + consentStatus);

                // Read inside the callback, after the update has finished, rather than before the
                // request was sent.
                boolean EU = ConsentInformation.getInstance(activity.getApplicationContext())
                        .isRequestLocationInEeaOrUnknown();
                // Only an EEA-or-unknown request with no recorded choice gets the form; any other
                // status, or a non-EEA request, shows nothing.
                if (EU)
                    if (consentStatus == ConsentStatus.UNKNOWN)
                        showConsentForm();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update only logs and shows no form, so buildAdRequest falls back on
                // whatever status is already stored.
                System.out.println("Consent info updated failed");
            }
        });
    }

}
