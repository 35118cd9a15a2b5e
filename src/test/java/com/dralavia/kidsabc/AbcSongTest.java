package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.google.android.gms.ads.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AbcSongTest {

	private AbcSong song;

	private void assertVisibility(int visibility, int... ids) {
		for (int id : ids)
			assertEquals(visibility, song.findViewById(id).getVisibility());
	}

	private MediaPlayer player() {
		return ReflectionHelpers.getField(song, "player");
	}

	@Test
	public void songShowsLettersInTimeThenReplayAndMenu() throws Exception {
		// Each part lasts longer than its 21.2 s of letters.
		Helpers.setUpMedia(22000);
		ActivityController<AbcSong> controller = Robolectric.buildActivity(AbcSong.class).setup();
		song = controller.get();
		k interstitial = ReflectionHelpers.getField(song, "interstitial");
		assertEquals(Helpers.sound("abcsong1.mp3"), shadowOf(player()).getDataSource());
		assertVisibility(View.VISIBLE, R.id.a);
		assertVisibility(View.INVISIBLE, R.id.b, R.id.c);
		Helpers.idle(1000);
		assertVisibility(View.VISIBLE, R.id.b);
		assertVisibility(View.INVISIBLE, R.id.c);
		Helpers.idle(20500);
		assertVisibility(View.VISIBLE, R.id.z);

		Helpers.idle(1000);
		assertEquals(Helpers.sound("abcsong2.mp3"), shadowOf(player()).getDataSource());
		assertVisibility(View.VISIBLE, R.id.a);
		assertVisibility(View.INVISIBLE, R.id.b, R.id.z);
		assertVisibility(View.GONE, R.id.btnlayout);

		Helpers.idle(22000);
		assertVisibility(View.INVISIBLE, R.id.table_layout);
		assertVisibility(View.VISIBLE, R.id.btnlayout);
		assertFalse(interstitial.b());

		song.findViewById(R.id.btnreplay).performClick();
		assertVisibility(View.VISIBLE, R.id.table_layout);
		assertVisibility(View.GONE, R.id.btnlayout);
		assertEquals(Helpers.sound("abcsong1.mp3"), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());

		song.findViewById(R.id.btnmainnenu).performClick();
		assertTrue(song.isFinishing());
		MediaPlayer player = player();
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
