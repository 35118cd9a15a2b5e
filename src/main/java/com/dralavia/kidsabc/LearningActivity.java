/*
 * Shows the learning items as swipeable pages, one per item in the "item_properties" assets. Each
 * page has the item's text, its picture, previous and next buttons and an ad slot. Tapping the
 * picture replays the item's sound. Swiping or a button moves the pager, which plays the new
 * page's sound, loads its ad and keeps the pictures of nearby pages decoded. The pager listener,
 * the buttons and the image helpers share currentPosition, the imageLoaded flags and one
 * MediaPlayer. imageLoaded must be allocated before any loadImage call, which is why onCreate does
 * it only after building every page.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import data.ItemList;

public class LearningActivity extends Activity  implements Callback
{
	/**
	 * Built in onCreate from the asset list; position i in the pager is item i.
	 */
	private ItemList items;
	/**
	 * One player shared by every page, so starting a sound stops whatever was playing.
	 */
	private MediaPlayer mediaPlayer;
	private List<View> pageViews;
	private int currentPosition;
	private ViewPager pager;
	/**
	 * One flag per page, set only after a bitmap is decoded, so loadImage skips pages already
	 * holding one.
	 */
	private boolean imageLoaded[];
	/**
	 * Set to true in the constructor; it gates the first-page sound and all work done on page
	 * selection.
	 */
	private boolean soundEnabled;
	private View currentPageView;
	private AdView adView;

	public LearningActivity()
	{
		super();
		pageViews = new ArrayList<View>();
		soundEnabled = true;
	}
	
	/**
	 * Requests an ad only while RateHelper.ratingEnabled is true; onAdsRemoved here and
	 * MainActivity.onStart clear that flag.
	 */
	private void loadAd(AdView adView) {
		if (RateHelper.ratingEnabled) {
			adView.loadAd(ConsentHelper.buildAdRequest(this));
		}
	}

	@Override
	public void onAdsRemoved()
	{
		RateHelper.ratingEnabled = false;
	}

	/**
	 * Out-of-range positions return at once, so callers may pass position - 1 or position - 2
	 * without checking. If opening the asset fails, the flag stays false and a later call tries
	 * again.
	 */
	public void loadImage(int position)
	{
		if (position < 0 || position >= pageViews.size())
			return;
		
		if (imageLoaded[position])
			return;
		
		ImageView imageView = (ImageView)pageViews.get(position).findViewById(R.id.image);
		// "null" marks an item without a picture
		if (!"null".equals(items.getItem(position).getImageName()))
			try (InputStream in = getAssets().open("graphics/" + items.getItem(position).getImageName()))
			{
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));
				imageLoaded[position] = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
	}
	
	/**
	 * Recycles the bitmap, detaches it from the view and clears the flag, so the next loadImage
	 * for this page decodes it again.
	 */
	public void recycleImage(int position)
	{
		if (position < 0 || position >= pageViews.size())
			return;
		
		ImageView imageView = (ImageView)pageViews.get(position).findViewById(R.id.image);
		if (imageView != null)
		{
			BitmapDrawable bmd = (BitmapDrawable)imageView.getDrawable();
			if (bmd != null)
			{
				Bitmap bm = bmd.getBitmap();
				if (bm != null)
					bm.recycle();
			}
			imageView.setImageDrawable(null);
		}
		imageLoaded[position] = false;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Fullscreen, no title bar, and the screen kept on while pages are shown.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mediaPlayer = new MediaPlayer();
		pager = new ViewPager(this);
		try
		{
			items = new ItemList(getAssets().list("item_properties"), getAssets());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		currentPosition = 0;
		for (int i = 0; i < items.getCount(); ++i)
		{
			// Only the first page's ad is requested while building; other pages get theirs when
			// selected.
			currentPageView = inflater.inflate(R.layout.page, null);
			if (i == 0) {
				adView = (AdView)currentPageView.findViewById(R.id.adView);
				loadAd(adView);
			}

			TextView name = (TextView)currentPageView.findViewById(R.id.text);
			// Font and text size (30 scaled by ScreenUtils) are the same for every page.
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/bob.ttf");
			name.setTypeface(font);
			float textSize = ScreenUtils.scaledTextSize(getWindowManager(), 30);
			name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			if (!"null".equals(items.getItem(i).getText()))
				name.setText(items.getItem(i).getText());
			
			ImageView imageView = (ImageView)currentPageView.findViewById(R.id.image);
			Button nextButton = (Button)currentPageView.findViewById(R.id.next);
			Button prevButton = (Button)currentPageView.findViewById(R.id.prev);

			nextButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// With 26 items at position 25, this loads image 1, recycles 24 and wraps
					// currentPosition to 0. At position 0 it recycles item 25, the page before 0
					// when wrapping.
					loadImage((currentPosition + 2) % items.getCount());
					recycleImage((currentPosition > 0 ? currentPosition : items.getCount()) - 1);
					++currentPosition;				
					currentPosition %= items.getCount();
					pager.setCurrentItem(currentPosition);
				}
			});
			
			prevButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// No wrap backwards: at position 0 the button does nothing. At position 1 it
					// loads no image and only recycles image 2.
					if (currentPosition != 0)
					{
						if (currentPosition > 1)
							loadImage(currentPosition - 2);
						recycleImage((currentPosition + 1) % items.getCount());
						--currentPosition;				
						pager.setCurrentItem(currentPosition);
					}
				}
			});

			imageView.setMaxHeight(imageView.getWidth());

			// Copied into a final local so each listener plays its own page's sound.
			final int index = i;

			imageView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try
					{
						final AssetFileDescriptor soundFile = getAssets().openFd("sounds/" + items.getItem(index).getSoundName());
						// reset returns the player to the idle state, which setDataSource requires
						// even while another sound is playing. The descriptor can be closed once
						// the data source is set, and prepare runs synchronously before start.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
						soundFile.close();
						mediaPlayer.prepare();
						mediaPlayer.start();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			});
			pageViews.add(currentPageView);
		}
		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(0);
		try
		{
			// The page listener is attached after setCurrentItem(0), so the first item's sound is
			// started here directly.
			if (soundEnabled)
			{
				AssetFileDescriptor soundFile = getAssets().openFd("sounds/" + items.getItem(0).getSoundName());
				mediaPlayer.reset();
				mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
				soundFile.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		}
		catch (IOException e1) {e1.printStackTrace();}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				if (soundEnabled)
					try
					{
						// currentPosition follows swipes only while sound is enabled.
						currentPosition = position;
						AssetFileDescriptor soundFile = getAssets().openFd("sounds/" + items.getItem(position).getSoundName());
						mediaPlayer.reset();
						mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
						soundFile.close();
						mediaPlayer.prepare();
						mediaPlayer.start();

						adView = (AdView) pageViews.get(position).findViewById(R.id.adView);
						loadAd(adView);
						// keep the neighbouring pages' images loaded, free the ones further away
						loadImage((position + 1) % pageViews.size());
						loadImage(position - 1);
						recycleImage((position + 2) % pageViews.size());
						recycleImage(position - 2);
					}
					catch (IOException e1) {e1.printStackTrace();}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		setContentView(pager);

		imageLoaded = new boolean[pageViews.size()];
		for (int i = 0; i < imageLoaded.length; ++i)
			imageLoaded[i] = false;
		// Page 0 is shown and page 1 is the next one reachable, so both are decoded up front.
		loadImage(0);
		loadImage(1);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The player is released only here; onBackPressed just pauses it.
		mediaPlayer.release();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    Log.i("kds", "On Start called");
	    // Resyncs the button logic with whatever page the pager shows.
	    currentPosition = pager.getCurrentItem();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("kds", "On stop called");
	};
}
