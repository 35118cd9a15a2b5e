package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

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

	/** From the start of a part: each letter shows in its slot in turn, the next not yet, over its big picture. */
	private void assertLettersShowInTurn() {
		int[] ends = ReflectionHelpers.getField(song, "delays"); // running totals by now
		ImageView[] slots = ReflectionHelpers.getField(song, "letterViews");
		int[] pictures = ReflectionHelpers.getField(song, "letterImages");
		ImageView picture = song.findViewById(R.id.letters);
		for (int i = 0, at = 0; i < slots.length; i++) {
			if (i > 0) { // a letter shows at the first 300 ms tick after the one before it ends
				Helpers.idle(ends[i - 1] + 350 - at);
				at = ends[i - 1] + 350;
			}
			assertEquals(View.VISIBLE, slots[i].getVisibility());
			if (i < 25) // the last slot holds z again, under the closing picture
				assertEquals(View.INVISIBLE, slots[i + 1].getVisibility());
			assertEquals(pictures[i], shadowOf(picture.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void songShowsLettersInTimeThenReplayAndMenu() throws Exception {
		Helpers.setUpMedia();
		ActivityController<AbcSong> controller = Robolectric.buildActivity(AbcSong.class).setup();
		song = controller.get();
		InterstitialAd interstitial = ReflectionHelpers.getField(song, "interstitial");
		int[] ends = ReflectionHelpers.getField(song, "delays");
		int shown = ends[25] + 350; // when the loop below leaves a part
		assertEquals(Helpers.sound("abcsong1.mp3"), shadowOf(player()).getDataSource());
		assertLettersShowInTurn();
		assertVisibility(View.GONE, R.id.btnlayout);

		// part 2 starts as part 1's sound ends, and shows the letters again
		Helpers.idle(Helpers.millis("abcsong1.mp3") - shown);
		assertEquals(Helpers.sound("abcsong2.mp3"), shadowOf(player()).getDataSource());
		assertLettersShowInTurn();
		assertVisibility(View.GONE, R.id.btnlayout);

		Helpers.idle(Helpers.millis("abcsong2.mp3") - shown);
		assertVisibility(View.INVISIBLE, R.id.table_layout);
		assertVisibility(View.VISIBLE, R.id.btnlayout);
		assertFalse(interstitial.isLoaded());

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
