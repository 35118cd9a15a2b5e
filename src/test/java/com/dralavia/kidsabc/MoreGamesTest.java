/*
 * Checks MoreGames against the local MoreGamesServer. With the server up, the grid fills with one
 * titled, pictured tile per game, and a tile opens its game page as an ACTION_VIEW intent. With no
 * server, the screen shows its server error toast and starts MainActivity.
 */
package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import moregames.MoreGamesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

	@Test
	public void gridShowsTheOtherGamesAndOpensTheirPages() throws Exception {
		HttpServer server = MoreGamesServer.start();
		try {
			MoreGames screen = Robolectric.buildActivity(MoreGames.class).setup().get();
			GridView grid = screen.findViewById(R.id.imageGridView);
			// The catalog comes in after setup returns, so the test idles until the grid has an
			// adapter.
			Helpers.idleWhile(() -> grid.getAdapter() == null);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View tile = grid.getAdapter().getView(i, null, grid);
				names.add(((TextView) tile.findViewById(R.id.appTitleTxt)).getText().toString());
				assertNotNull(((ImageView) tile.findViewById(R.id.appIconImageView)).getDrawable());
			}
			// The order follows the server's answer, which leaves out any entry whose package_name
			// matches the package the screen posts.
			assertEquals(Arrays.asList("Counting", "Colours", "Animals"), names);

			grid.getAdapter().getView(1, null, grid).performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("https://example.com/games/colours", intent.getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void serverErrorShowsAMessageAndOpensTheMenu() throws Exception {
		// No server is started here, so the catalog request fails.
		MoreGames screen = Robolectric.buildActivity(MoreGames.class).setup().get();
		Helpers.idleWhile(() -> ShadowToast.getLatestToast() == null);
		assertEquals(screen.getString(R.string.server_some_error), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
