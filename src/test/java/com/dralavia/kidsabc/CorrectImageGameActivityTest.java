/*
 * Robolectric tests of the pick-the-picture game: a full round of 26 questions, wrong-answer
 * feedback, replay, question-line parsing and the verdict for each mistake count. Private fields
 * are read through ReflectionHelpers, and time advances on the main looper through Helpers.idle.
 * Each sound lasts 500 ms, so idling 500 ms lets one sound finish and the next begin.
 * Helpers.played records every sound given to a player, in order, and that record is how chains of
 * spoken sounds are checked.
 */
package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ItemInfo;

@RunWith(RobolectricTestRunner.class)
public class CorrectImageGameActivityTest {

	private static final int[] IMAGES = { R.id.image1, R.id.image2, R.id.image3, R.id.image4 };

	private ActivityController<CorrectImageGameActivity> controller;
	private CorrectImageGameActivity game;
	private MediaPlayer player;

	@Before
	public void setUp() {
		Helpers.setUpMedia(500);
		controller = Robolectric.buildActivity(CorrectImageGameActivity.class).setup();
		game = controller.get();
		// The player is captured once here, and the round test checks that this same instance
		// reaches END after destroy.
		player = ReflectionHelpers.getField(game, "mediaPlayer");
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(game, name);
	}

	private DataSource playing() {
		return shadowOf(player).getDataSource();
	}

	/**
	 * Turns sound names into the data sources the players receive; for example, "good" becomes the
	 * source of sounds/good.mp3.
	 */
	private List<DataSource> sounds(String... names) throws Exception {
		List<DataSource> sounds = new ArrayList<>();
		for (String name : names)
			sounds.add(Helpers.sound(name + ".mp3"));
		return sounds;
	}

	private void tap(int position) {
		// Positions are 1-based, so 1 taps image1 and 4 taps image4.
		game.findViewById(IMAGES[position - 1]).performClick();
	}

	/** Answers every question of the round right, then checks the results and their verdict. */
	private void playRightAnswersToResults(String verdict) throws Exception {
		List<DataSource> praise = sounds("correct", "good", "thatwasright", "youaremakingprogress", "amazing", "fantastic", "awsome", "welldone");
		InterstitialAd interstitial = field("interstitialAd");
		for (int question = 1; question <= 26; question++) {
			int right = field("rightPosition");
			tap(right);
			assertTrue(praise.contains(playing()));
			// At the moment of the tap the score shows 10 per earlier question, e.g. 20 at
			// question 3; the tap's own points appear only after the wait.
			assertEquals(10 * (question - 1), Integer.parseInt(((TextView) game.findViewById(R.id.score)).getText().toString()));
			Helpers.idle(500);
			// The interstitial must still be loaded after each answer.
			assertTrue(interstitial.isLoaded());
			// The last answer leads to the results, where the row and animation checks do not
			// apply.
			if (question == 26)
				break;
			// the next question shows both rows again, every picture at its normal size
			assertEquals(View.VISIBLE, game.findViewById(right > 2 ? R.id.layouttop : R.id.layouttbottom).getVisibility());
			for (int id : IMAGES)
				assertNull(game.findViewById(id).getAnimation());
		}

		assertEquals("260", ((TextView) game.findViewById(R.id.score)).getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnlayout).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.img_status).getVisibility());
		Helpers.idle(500);
		assertEquals(sounds("youhavecompletedthetest", verdict), Helpers.played.subList(Helpers.played.size() - 2, Helpers.played.size()));
	}

	@Test
	public void roundWithPraiseCorrectionInterstitialsAndResults() throws Exception {
		assertTrue(sounds("whereis", "showme", "find").contains(playing()));
		Helpers.idle(500);
		assertEquals(Helpers.sound(field("rightSoundName")), playing());
		for (int id : IMAGES)
			assertNotNull(((ImageView) game.findViewById(id)).getDrawable());

		int right = field("rightPosition");
		// Maps the right position to a different one, e.g. 4 to 1 and 2 to 3, so this tap is
		// always wrong.
		int wrong = right % 4 + 1;
		List<ItemInfo> items = field("items");
		// otherIndices is indexed by position minus one and gives the item shown there; that
		// item's name is spoken back in the correction.
		String tapped = items.get(((int[]) field("otherIndices"))[wrong - 1]).getName();
		tap(wrong);
		assertEquals(1, (int) field("mistakes"));
		// 1500 ms lets the correction chain play: an opening phrase, the tapped item, a linking
		// phrase and then the right answer.
		Helpers.idle(1500);
		List<DataSource> heard = Helpers.played.subList(Helpers.played.size() - 4, Helpers.played.size());
		// The opening phrase picks the linking phrase at the same index; for example, ohnothatwas
		// pairs with butyouhavetoshowme.
		int chain = sounds("thatwas", "ohnothatwas", "youhaveselected").indexOf(heard.get(0));
		String second = new String[] { "butyouneed", "butyouhavetoshowme", "butyouwereaskedtofind" }[chain];
		assertEquals(sounds(tapped, second, field("rightAnswer")), heard.subList(1, 4));

		// The single mistake above gives this round the middle verdict.
		playRightAnswersToResults("youaregoodbutcanmakeitbetter");

		// Replay starts over: score 0, no results picture, and the verdict follows this round alone.
		game.findViewById(R.id.btnreplay).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.btnlayout).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.img_status).getVisibility());
		assertEquals("0", ((TextView) game.findViewById(R.id.score)).getText().toString());
		assertEquals(0, (int) field("questionIndex"));
		assertEquals(View.VISIBLE, game.findViewById(R.id.image1).getVisibility());
		playRightAnswersToResults("fantasticyouhavenomistakes");
		game.findViewById(R.id.btnmainnenu).performClick();
		assertTrue(game.isFinishing());
		// Destroying the activity must release the player and leave it in the END state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private void parse(String line, String sound, String answer, String hint) {
		// parseQuestion is private, so it is called by reflection; a line splits into the sound
		// file, the answer and an optional hint made of the remaining words.
		ReflectionHelpers.callInstanceMethod(game, "parseQuestion", ClassParameter.from(String.class, line));
		assertEquals(Arrays.asList(sound, answer, hint), Arrays.asList(field("rightSoundName"), field("rightAnswer"), field("questionHint")));
	}

	@Test
	public void questionLinesAndVerdicts() throws Exception {
		parse("b.mp3 b Find the letter B", "b.mp3", "b", "Find the letter B");
		parse("b.mp3 b", "b.mp3", "b", null);
		ReflectionHelpers.callInstanceMethod(game, "nextQuestion");
		assertEquals("", ((TextView) game.findViewById(R.id.question)).getText().toString());

		String[] verdicts = { "fantasticyouhavenomistakes", "youaregoodbutcanmakeitbetter", "youaregoodbutcanmakeitbetter", "yourresultsnotgoodenough" };
		// The counts probe the verdict bands: 0 gives the best verdict, 1 and 6 give the middle
		// one, and 7 gives the lowest, so 6 still falls in the middle band.
		int[] mistakes = { 0, 1, 6, 7 };
		for (int i = 0; i < mistakes.length; i++) {
			ReflectionHelpers.setField(game, "mistakes", mistakes[i]);
			ReflectionHelpers.callInstanceMethod(game, "showResults");
			// The verdict is expected 500 ms after showResults, which is one sound's length.
			Helpers.idle(500);
			assertEquals(Helpers.sound(verdicts[i] + ".mp3"), playing());
		}
	}
}
