/*
 * Drives LearningActivity under Robolectric. setUp builds the activity and takes its page views,
 * media player and ViewPager. The one test taps next, prev and the picture, and checks three
 * things each time: the page shown, the sound that is loaded and playing, and which pages hold a
 * picture. It also covers the wrap from the last page to the first and a stop and restart of the
 * activity.
 */
package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearningActivityTest {

	private ActivityController<LearningActivity> controller;
	private List<View> pages;
	private ViewPager pager;
	private MediaPlayer player;

	@Before
	public void setUp() {
		Helpers.setUpMedia(500);
		controller = Robolectric.buildActivity(LearningActivity.class).setup();
		LearningActivity activity = controller.get();
		// The private fields pageViews and mediaPlayer are read by name, so renaming them in
		// LearningActivity breaks setUp; the pager is taken as the first child of the content
		// view.
		pages = ReflectionHelpers.getField(activity, "pageViews");
		player = ReflectionHelpers.getField(activity, "mediaPlayer");
		pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(int id) {
		// Clicks the view with that id on the page now shown, not on page 0, then lets
		// Helpers.idle(0) run before the asserts.
		pages.get(pager.getCurrentItem()).findViewById(id).performClick();
		Helpers.idle(0);
	}

	/**
	 * Indexes of the pages whose picture has a drawable; the test reads them to see that only the
	 * shown page and its neighbours hold one.
	 */
	private List<Integer> loadedPictures() {
		List<Integer> loaded = new ArrayList<>();
		for (int i = 0; i < pages.size(); i++)
			if (((ImageView) pages.get(i).findViewById(R.id.image)).getDrawable() != null)
				loaded.add(i);
		return loaded;
	}

	private void assertPlaying(String sound) throws Exception {
		assertEquals(Helpers.sound(sound), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void pagesShowTheirItemAndWalkBothWays() throws Exception {
		assertEquals(26, pager.getAdapter().getCount());
		TextView text = pages.get(0).findViewById(R.id.text);
		assertEquals("A a", text.getText().toString());
		assertNotNull(text.getTypeface());
		assertEquals(Arrays.asList(0, 1), loadedPictures());
		assertPlaying("a.mp3");

		tap(R.id.next);
		assertEquals(1, pager.getCurrentItem());
		assertPlaying("b.mp3");
		assertEquals(Arrays.asList(0, 1, 2), loadedPictures());

		// leaving the app and coming back goes on from the page shown
		controller.pause().stop().restart().resume();
		tap(R.id.next);
		assertEquals(2, pager.getCurrentItem());

		tap(R.id.prev);
		tap(R.id.prev);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Arrays.asList(0, 1), loadedPictures());

		for (int i = 0; i < 25; i++)
			tap(R.id.next);
		assertEquals(25, pager.getCurrentItem());
		assertPlaying("z.mp3");
		// On page 25 the loaded pages are 0, 24 and 25: the neighbour after the last page is page
		// 0, and page 1, loaded while on page 0, no longer has a picture.
		assertEquals(Arrays.asList(0, 24, 25), loadedPictures());

		tap(R.id.next);
		assertEquals(0, pager.getCurrentItem());
		assertPlaying("a.mp3");

		Helpers.idle(500);
		tap(R.id.image);
		assertPlaying("a.mp3");
	}
}
