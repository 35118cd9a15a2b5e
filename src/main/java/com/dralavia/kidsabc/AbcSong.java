/*
 * Plays a two-part alphabet song from the app's assets and reveals one letter image per timed step
 * in sync with the audio, then offers replay or return. onStart calls resetSong, which rebuilds
 * the player and the per-letter durations and hands off to playSong. playSong turns those
 * durations into cumulative end times, starts the highlight timer and the first track. When the
 * first track completes, the second track plays and the timer is restarted. When the second
 * completes, the letter table gives way to the buttons and a loaded interstitial. The player,
 * timer, currentTime and delays are shared by all of these steps.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class AbcSong extends Activity implements Callback {

	/**
	 * Kept so the anonymous click listeners can finish this activity.
	 */
	Activity activity;

	private MediaPlayer player;

	/**
	 * Holds the total song length in milliseconds once playSong has summed delays; the timer uses
	 * it both as its duration and to work out elapsed time.
	 */
	int currentTime;
	/**
	 * Starts as per-letter durations but is overwritten in place with cumulative end times, so
	 * resetSong has to allocate it again before every run.
	 */
	private int delays[];

	/**
	 * Index i here matches letterImages[i] and delays[i]; the last two entries both name the z
	 * view, so the final step shows that view again while the background switches to bukvar.
	 */
	private int letterIds[] = { R.id.a, R.id.b, R.id.c, R.id.d, R.id.e, R.id.f,
			R.id.g, R.id.h, R.id.i, R.id.j, R.id.k, R.id.l, R.id.m, R.id.n,
			R.id.o, R.id.p, R.id.q, R.id.r, R.id.s, R.id.t, R.id.u, R.id.v,
			R.id.w, R.id.x, R.id.y, R.id.z, R.id.z };

	private int letterImages[] = { R.drawable.a, R.drawable.b, R.drawable.c,
			R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g,
			R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k,
			R.drawable.l, R.drawable.m, R.drawable.n, R.drawable.o,
			R.drawable.p, R.drawable.q, R.drawable.r, R.drawable.s,
			R.drawable.t, R.drawable.u, R.drawable.v, R.drawable.w,
			R.drawable.x, R.drawable.y, R.drawable.z, R.drawable.bukvar };

	/**
	 * Filled in onCreate, which must run before onStart starts the song.
	 */
	private ImageView letterViews[] = new ImageView[letterIds.length];

	private ImageView backgroundView;

	CountDownTimer timer;
	private InterstitialAd interstitial;
	private TableLayout table;
	private LinearLayout buttonLayout;
	private Button replayButton;
	private Button menuButton;

	/** Clears the flag that is checked before loading ads. */
	@Override
	public void onAdsRemoved() {
		RateHelper.ratingEnabled = false;
	}

	private void loadBannerAd() {
		AdRequest adRequest = ConsentHelper
				.buildAdRequest(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
	}

	/**
	 * Restarts everything from the first letter: hides the end buttons, swaps in a fresh player
	 * and cancels any running highlight timer.
	 */
	private void resetSong() {
		buttonLayout.setVisibility(View.GONE);
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		if (timer != null) {
			timer.cancel();
		}
		currentTime = 0;
		delays = new int[] { 600, 600, 600, 600, 600, 600, 1500, 600, 600, 600,
				500, 400, 400, 500, 400, 1500, 600, 750, 1000, 750, 750, 1200,
				950, 1700, 800, 1300, 800 };
		playSong();
	}

	public void playSong() {
		// Example: durations 600, 600, 600 become end times 600, 1200, 1800, and the full list of
		// 27 sums to 21200 ms.
		hideLetters();
		currentTime = 0;
		// Turn the per-letter durations into cumulative times.
		for (int i = 0; i < delays.length; i++) {
			currentTime = currentTime + delays[i];
			delays[i] = currentTime;
		}
		startHighlightTimer();

		Handler handler = new Handler();
		Runnable task = new Runnable() {
			@Override
			public void run() {

			}
		};
		handler.postDelayed(task, currentTime);

		try {
			AssetFileDescriptor afd = getAssets().openFd("sounds/abcsong1.mp3");
			player.reset();
			// The start offset and length locate the mp3 inside the packaged assets; reset comes
			// first so the reused player accepts a new source.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			player.prepare();
			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					try {
						completions[0]++;
						if (completions[0] == 1) {
							AssetFileDescriptor afd2 = getAssets().openFd(
									"sounds/abcsong2.mp3");
							mediaPlayer.reset();
							mediaPlayer.setDataSource(afd2.getFileDescriptor(),
									afd2.getStartOffset(), afd2.getLength());
							afd2.close();
							mediaPlayer.prepare();
							mediaPlayer.start();

							hideLetters();
							currentTime = 0;
							for (int i = 0; i < delays.length; i++) {
								currentTime = currentTime + delays[i];
							}
							startHighlightTimer();
							Handler handler = new Handler();
							Runnable task = new Runnable() {
								@Override
								public void run() {
								}
							};
							handler.postDelayed(task, currentTime);
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					// Replaces this listener, so the next completion, the end of the second track,
					// shows the end screen.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer player) {

							// Hides the letters so the replay and menu buttons take their place.
							table.setVisibility(View.INVISIBLE);
							buttonLayout.setVisibility(View.VISIBLE);
							showInterstitial();

							menuButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											activity.finish();
										}
									});
							replayButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											resetSong();
											table.setVisibility(View.VISIBLE);
										}
									});

						}

					});

				}

				// Counts completions seen by this listener; the first one switches to the second
				// track.
				int[] completions = new int[] { 0 };
			});
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void startHighlightTimer() {
		letterViews[0].setVisibility(ImageView.VISIBLE);
		backgroundView.setBackgroundResource(letterImages[0]);
		// Elapsed time is currentTime minus millisUntilFinished, checked every 300 ms.
		timer = new CountDownTimer(currentTime, 300) {

			// Index of the letter whose image is currently the background.
			private int highlighted = 0;

			@Override
			public void onTick(long millisUntilFinished) {
				for (int i = 1; i < delays.length; i++) {
					// At elapsed 700 ms with delays[0] = 600, letter 1 is shown; one late tick can
					// reveal several letters in a single pass.
					if (currentTime - millisUntilFinished > delays[i - 1]) {
						letterViews[i].setVisibility(ImageView.VISIBLE);
						// The background advances one index per matching i, so it catches up in
						// order and never skips an image.
						if (i == highlighted + 1) {
							backgroundView
									.setBackgroundResource(letterImages[i]);
							highlighted = highlighted + 1;
						}
					}
				}
			}

			@Override
			public void onFinish() {
			}
		};
		timer.start();
	}

	public void showInterstitial() {
		// Nothing is loaded when ads were disabled in onCreate, so this branch only logs.
		if (interstitial.isLoaded()) {
			Log.i("Big Ad loaded", "");
			interstitial.show();
		} else {
			Log.i("Big Ad not loaded", "");
		}
	}

	public void hideLetters() {
		for (int i = 0; i < delays.length; i++) {
			letterViews[i].setVisibility(ImageView.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abcsong);
		activity = this;
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = ConsentHelper
				.buildAdRequest(this);
		// Ads are requested only while this flag is set, and onAdsRemoved clears it.
		if (RateHelper.ratingEnabled) {
			interstitial.loadAd(adRequest);
			loadBannerAd();
		}

		for (int i = 0; i < letterViews.length; i++) {
			letterViews[i] = (ImageView) findViewById(letterIds[i]);
		}
		backgroundView = (ImageView) findViewById(R.id.letters);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		table = (TableLayout) findViewById(R.id.table_layout);
		buttonLayout = (LinearLayout) findViewById(R.id.btnlayout);
		replayButton = (Button) findViewById(R.id.btnreplay);
		menuButton = (Button) findViewById(R.id.btnmainnenu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity becomes visible the song restarts from the start, pairing with
		// the release in onStop.
		resetSong();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the audio and the timer so neither runs while the activity is not visible.
		player.release();
		timer.cancel();
		currentTime = 0;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
