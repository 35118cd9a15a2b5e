/*
 * Runs the app's main menu screen. onCreate sets up screen metrics, the purchase helper, ad
 * configuration, consent checking and the rate dialog before inflating the layout. It then sizes
 * views as fractions of the usable screen height and wires each button to an activity, the store
 * page, a purchase or a consent reset. Removing ads hides the remove-ads and consent-reset buttons
 * and clears RateHelper.ratingEnabled. That happens either through the onAdsRemoved callback or,
 * on each start, from a stored preference flag.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import billing.PurchaseHelper;

/**
 * Main Activity
 *
 */
public class MainActivity extends Activity implements Callback {
	private LinearLayout buttonsLayout;
	private ImageView characterImage;
	private LinearLayout topLayout;
	private ImageView rateButton;
	private Button learningButton, testButton, abcSongButton, removeAdsButton,
			moreAppsButton;
	private ImageView resetGdprButton;
	private AdView adView;


	/**
	 * Assigned in onCreate and read in onStart, which the framework calls after onCreate.
	 */
	SharedPreferences settings;
	private static String settingsPrefsName = "SETTINGS";

	/**
	 * Hides the same two buttons as the stored-flag branch in onStart.
	 */
	@Override
	public void onAdsRemoved() {
		removeAdsButton.setVisibility(View.INVISIBLE);
		resetGdprButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Requires the view fields to be assigned first, so it runs after all findViewById calls. All
	 * sizes come from the screen height minus the soft-button bar. For a usable height of 1800 px:
	 * character image 540 high, button column 810, top row, rate and consent buttons 144, gaps 54.
	 */
	public void adjustLayoutSizes()
	{
		int screenHeight = ScreenUtils.screenHeight() - ScreenUtils.softButtonsHeight(MainActivity.this);
		int screenWidth = ScreenUtils.screenWidth();
		
		Log.i("mth","screenHeight = " + screenHeight + " screenWidth =" + screenWidth + " softButtons " + ScreenUtils.softButtonsHeight(MainActivity.this));
		
		LinearLayout.LayoutParams learningParams = (
            	LinearLayout.LayoutParams)learningButton.getLayoutParams();

		LinearLayout.LayoutParams testParams = (
            	LinearLayout.LayoutParams)testButton.getLayoutParams();

		LinearLayout.LayoutParams abcSongParams = (
            	LinearLayout.LayoutParams)abcSongButton.getLayoutParams();

		LinearLayout.LayoutParams removeAdsParams = (
            	LinearLayout.LayoutParams)removeAdsButton.getLayoutParams();

		LinearLayout.LayoutParams resetGdprParams = (
            	LinearLayout.LayoutParams)resetGdprButton.getLayoutParams();

		LinearLayout.LayoutParams rateParams = (
            	LinearLayout.LayoutParams)rateButton.getLayoutParams();

		LinearLayout.LayoutParams topParams = (
            	LinearLayout.LayoutParams)topLayout.getLayoutParams();

		LinearLayout.LayoutParams characterParams = (
            	LinearLayout.LayoutParams)characterImage.getLayoutParams();

		LinearLayout.LayoutParams buttonsParams = (
            	LinearLayout.LayoutParams)buttonsLayout.getLayoutParams();
		
		characterParams.height = (int) (screenHeight * 0.30f);
		buttonsParams.height = (int) (screenHeight * 0.45f);
		
		resetGdprParams.height = (int) (screenHeight * 0.08f);
		// resetGdprParams.height must be set before it is copied to the rate button and top row.
		rateParams.height = resetGdprParams.height;
		topParams.height = resetGdprParams.height;

		buttonsParams.setMargins(0, resetGdprParams.height, 0, 0);

		int margin = (int) (screenHeight * 0.03f);
		learningParams.setMargins(0, 0, 0, margin);
		testParams.setMargins(0, 0, 0, margin);
		abcSongParams.setMargins(0, 0, 0, margin);
		removeAdsParams.setMargins(0, 0, 0, margin);
		
		// At 144 high, the rate button is square and the consent button is 276 wide.
		rateParams.width = rateParams.height;
		resetGdprParams.width = (int) (resetGdprParams.height * 1.92f);

		// The integer division happens first: 810 / 4 = 202, times 3.875 gives a width of 782.
		// That makes remove-ads 547 and the character image 702 wide.
		buttonsParams.width = (int)(buttonsParams.height/4 * 3.875f);
		characterParams.width = (int) (characterParams.height * 1.300f);

		removeAdsParams.width = (int) (buttonsParams.width * .7f);
	}

	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    // finish is called after super.onBackPressed, which normally already finishes the
	    // activity.
	    finish();
	}
	
	PurchaseHelper adHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ScreenUtils is set up before anything uses its screen sizes, including adjustLayoutSizes
		// below.
		ScreenUtils.setup(getWindowManager());
		adHelper = new PurchaseHelper(this);

		settings = getSharedPreferences(settingsPrefsName, MODE_PRIVATE);

		// Ads are initialized and configured before the consent check and before any ad view is
		// created.
		setAds();

		new ConsentHelper(this).checkConsentInfo();

		RateHelper.maybeShowRateDialog(this);

		// The layout must be set before the findViewById calls that follow, or they return null.
		setContentView(R.layout.activity_main);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		resetGdprButton = (ImageView) findViewById(R.id.main_reset_gdpr);
		characterImage = (ImageView) findViewById(R.id.main_character_img);
		buttonsLayout = (LinearLayout) findViewById(R.id.main_buttons_layout);
		rateButton = (ImageView) findViewById(R.id.main_rate_button);
		learningButton = (Button) findViewById(R.id.learning);
		testButton = (Button) findViewById(R.id.test);
		abcSongButton = (Button) findViewById(R.id.abcsong);
		removeAdsButton = (Button) findViewById(R.id.remove_ads);
		moreAppsButton = (Button) findViewById(R.id.moreapps);

		adView = (AdView) findViewById(R.id.adView);


		adjustLayoutSizes();

		ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
		// Shown only when the request location is in the EEA or unknown; otherwise it keeps its
		// layout visibility.
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			resetGdprButton.setVisibility(View.VISIBLE);
		}

		resetGdprButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConsentHelper.resetConsentStatus(MainActivity.this);
				resetGdprButton.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "Consent state Reseted", Toast.LENGTH_SHORT).show();
			}
		});

		learningButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent launcherIntent = new Intent(MainActivity.this,
						LearningActivity.class);
				startActivity(launcherIntent);

			}
		});

		testButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent launcherIntent = new Intent(MainActivity.this,
						CorrectImageGameActivity.class);
				startActivity(launcherIntent);
			}
		});

		abcSongButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent launcherIntent = new Intent(MainActivity.this,
						AbcSong.class);
				startActivity(launcherIntent);

			}
		});

		moreAppsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent launcherIntent = new Intent(MainActivity.this,
						MoreGames.class);
				startActivity(launcherIntent);

			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					final String appPackageName = getPackageName();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ appPackageName)));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Cannot connect", Toast.LENGTH_SHORT).show();
				}

			}
		});

		removeAdsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buys the first configured product; the result reaches this activity through the
				// Callback it implements.
				adHelper.purchase(PurchaseHelper.PRODUCT_IDS[0]);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true makes the inflated menu show.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void setAds() {
		MobileAds.initialize(this,
				new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {

					}
				});

		// Copies the current global request configuration, changes it and installs the result for
		// all later ad requests.
		RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
		builder.c(1);
		MobileAds.setRequestConfiguration(builder.build());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Read on every start, so the buttons stay hidden when the screen returns. Clearing
		// ratingEnabled also stops LearningActivity from requesting ads.
		if(settings.getBoolean("com.dralavia.kidsabc.NEED_TO_REMOVE_ADS", false))
		{
			removeAdsButton.setVisibility(View.INVISIBLE);
			resetGdprButton.setVisibility(View.INVISIBLE);
			RateHelper.ratingEnabled = false;
		}
	}
}
