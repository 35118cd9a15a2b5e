/*
 * Runs a one-time Google Play purchase and handles its outcome. purchase opens a billing
 * connection, looks up the in-app product by id and launches the buy screen. The billing client
 * then reports the outcome to onPurchasesUpdated, because the constructor registers this object as
 * its listener. The activity passed in doubles as the Callback, so both fields point at one
 * object.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.dralavia.kidsabc.Callback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Buys the remove-ads product with Google Play Billing. A purchased product of PRODUCT_IDS is
 * acknowledged, stored as the SETTINGS flag that MainActivity reads on start, and reported to the
 * activity's onAdsRemoved.
 */
public class PurchaseHelper implements PurchasesUpdatedListener {

	/**
	 * A purchase counts when any one of its SKUs appears in this array.
	 */
	public static final String[] PRODUCT_IDS = { "remove_ads" };

	private Activity activity;
	private Callback callback;
	private BillingClient billingClient;

	/**
	 * The intersection bound lets one argument serve both as the activity that hosts the billing
	 * flow and as the callback told about removed ads.
	 */
	public <T extends Activity & Callback> PurchaseHelper(T activity) {
		this.activity = activity;
		this.callback = activity;
		// Pending purchases also reach onPurchasesUpdated, but they are skipped there until their
		// state becomes PURCHASED.
		billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
	}

	/** Connects, looks the product up and launches the billing flow for it. */
	public void purchase(final String productId) {
		// Each call starts a new connection, and the product lookup begins only after setup
		// reports OK; when billing is unavailable, nothing but a log line happens.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					Log.i("billing", "Billing not available: " + result.getDebugMessage());
					return;
				}
				SkuDetailsParams params = SkuDetailsParams.newBuilder()
						.setSkusList(Collections.singletonList(productId))
						.setType(BillingClient.SkuType.INAPP).build();
				// The query asks for a single id, so the first result is that product; a failed or
				// empty lookup launches nothing.
				billingClient.querySkuDetailsAsync(params, (skuResult, skuDetails) -> {
					if (skuResult.getResponseCode() == BillingClient.BillingResponseCode.OK
							&& skuDetails != null && !skuDetails.isEmpty())
						billingClient.launchBillingFlow(activity,
								BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Cancelled or failed flows and a null purchase list end here with nothing stored.
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
			return;
		for (Purchase purchase : purchases) {
			// Disjoint means none of the purchase's SKUs is listed: skus [coins] against
			// [remove_ads] is skipped, while [remove_ads] goes on.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
					|| Collections.disjoint(purchase.getSkus(), Arrays.asList(PRODUCT_IDS)))
				continue;
			// Acknowledgement runs asynchronously and its result is only logged, so the steps
			// below do not wait for it.
			if (!purchase.isAcknowledged())
				billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken()).build(),
						ackResult -> Log.i("billing", "Acknowledged: " + ackResult.getResponseCode()));
			// apply commits asynchronously, so the callback below runs without waiting for the
			// write.
			activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
					.putBoolean("com.dralavia.kidsabc.NEED_TO_REMOVE_ADS", true).apply();
			// Runs once for each qualifying purchase in the list.
			callback.onAdsRemoved();
		}
	}
}
