/*
 * Robolectric tests of MainActivity's menu: view sizes on an 800 by 1000 dp screen, the screens
 * its buttons start, the store link and its failure toast, the rate prompt across repeated
 * launches, and the remove-ads purchase path. Each test starts fresh activities with start(). The
 * rate and remove-ads flags are read from the SETTINGS preferences, which carry over between
 * starts within a test, so later launches see what earlier ones stored.
 */
package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Helpers.setUpMedia(500);
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static LinearLayout.LayoutParams params(MainActivity activity, int id) {
		return (LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
	}

	private static SharedPreferences settings() {
		// The preferences file the app keeps its rate and remove-ads flags in; the tests read
		// alreadyRated and the NEED_TO_REMOVE_ADS key from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
	}

	@Test
	@Config(qualifiers = "w800dp-h1000dp")
	public void menuIsSizedToTheScreen() {
		MainActivity activity = start();
		// Each row is a view id, then its expected width and height in layout params, as laid out
		// for the qualifier above.
		int[][] sizes = { { R.id.main_character_img, 390, 300 }, { R.id.main_buttons_layout, 434, 450 },
				{ R.id.main_rate_button, 80, 80 }, { R.id.main_reset_gdpr, 153, 80 } };
		for (int[] size : sizes) {
			assertEquals(size[1], params(activity, size[0]).width);
			assertEquals(size[2], params(activity, size[0]).height);
		}
		assertEquals(80, params(activity, R.id.topLayout).height);
		assertEquals(80, params(activity, R.id.main_buttons_layout).topMargin);
		assertEquals(303, params(activity, R.id.remove_ads).width);
		for (int id : new int[] { R.id.learning, R.id.test, R.id.abcsong, R.id.remove_ads })
			assertEquals(30, params(activity, id).bottomMargin);
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		MainActivity activity = start();
		int[] buttons = { R.id.learning, R.id.test, R.id.abcsong, R.id.moreapps };
		Class<?>[] screens = { LearningActivity.class, CorrectImageGameActivity.class, AbcSong.class, MoreGames.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
			// only the activity its own click started.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rateButtonOpensTheStoreOrSaysCannotConnect() {
		MainActivity activity = start();
		activity.findViewById(R.id.main_rate_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.dralavia.kidsabc", intent.getDataString());

		// With checkActivities on, starting an intent that no activity can handle throws, as on a
		// device without a store, so the second tap must end in the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.main_rate_button).performClick();
		assertEquals("Cannot connect", ShadowToast.getTextOfLatestToast());
	}

	private static List<AlertDialog> ratePrompts() {
		List<AlertDialog> prompts = new ArrayList<>();
		// getShownDialogs keeps every dialog shown so far in the test, across launches, so a new
		// prompt shows up as the list growing past the launches already counted.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if ("Please rate!!!".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
				prompts.add((AlertDialog) dialog);
		return prompts;
	}

	@Test
	public void ratePromptComesOnLaunches10And19UntilRated() {
		List<Integer> promptedLaunches = new ArrayList<>();
		for (int launch = 1; launch <= 28; launch++) {
			start();
			List<AlertDialog> prompts = ratePrompts();
			if (prompts.size() == promptedLaunches.size())
				continue;
			promptedLaunches.add(launch);
			AlertDialog prompt = prompts.get(prompts.size() - 1);
			// On launch 10 the negative button dismisses the prompt, which comes back nine
			// launches later on launch 19; there the positive button is tapped, and no prompt
			// follows through launch 28.
			prompt.getButton(launch == 10 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
			Helpers.idle(0);
			if (launch == 10)
				assertFalse(prompt.isShowing());
		}
		assertEquals(Arrays.asList(10, 19), promptedLaunches);
		assertTrue(settings().getBoolean("alreadyRated", false));
	}

	@Test
	public void removeAdsStaysUnpaidWithoutAStore() {
		MainActivity activity = start();
		activity.findViewById(R.id.remove_ads).performClick();
		Helpers.idle(1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());
		assertFalse(settings().getBoolean("com.dralavia.kidsabc.NEED_TO_REMOVE_ADS", false));
	}

	private static Purchase purchase(String product, int state) throws Exception {
		// The billing library reads purchaseState 4 as pending and 0 as purchased; product and
		// token go in as the JSON's productId and purchaseToken.
		return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"token\",\"purchaseState\":" + state + "}", "signature");
	}

	@Test
	public void purchaseRemovesAdsNowAndOnTheNextStart() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.remove_ads).performClick();
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
		// A pending purchase and another product remove nothing.
		activity.adHelper.onPurchasesUpdated(ok, Arrays.asList(purchase("remove_ads", 4), purchase("other", 0)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());

		// A purchased item of PRODUCT_IDS[0] hides remove_ads and main_reset_gdpr at once and
		// stores NEED_TO_REMOVE_ADS as true.
		activity.adHelper.onPurchasesUpdated(ok, Arrays.asList(purchase(billing.PurchaseHelper.PRODUCT_IDS[0], 0)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_reset_gdpr).getVisibility());
		assertTrue(settings().getBoolean("com.dralavia.kidsabc.NEED_TO_REMOVE_ADS", false));

		// A fresh start reads the stored flag, so both buttons stay hidden and the learning
		// screen's banner never gets loadAd, leaving getAdRequest null.
		MainActivity next = start();
		assertEquals(View.INVISIBLE, next.findViewById(R.id.remove_ads).getVisibility());
		assertEquals(View.INVISIBLE, next.findViewById(R.id.main_reset_gdpr).getVisibility());
		LearningActivity learning = Robolectric.buildActivity(LearningActivity.class).setup().get();
		assertNull(((AdView) ReflectionHelpers.getField(learning, "adView")).getAdRequest());
	}
}
