package com.dralavia.kidsabc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import moregames.MoreGamesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, under Robolectric: the launcher intent opens MainActivity, the
 * buttons named by id in -Dtaps (comma-separated) are tapped in order, and target/screen.png
 * shows the screen then in front. The more-games server runs meanwhile. Run by the README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp")
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = MoreGamesServer.start();
		try {
			Helpers.setUpMedia();
			String packageName = RuntimeEnvironment.getApplication().getPackageName();
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
			Activity screen = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
			for (String id : System.getProperty("taps", "").split(",")) {
				if (id.isEmpty())
					continue;
				View button = screen.findViewById(screen.getResources().getIdentifier(id, "id", packageName));
				System.out.println("Tapping " + id + (button == null ? ": not on this screen" : ""));
				if (button != null)
					button.performClick();
				Activity next = Helpers.follow(screen);
				screen = next != null ? next : screen;
				Helpers.idleWhile(() -> true);
			}
			View decor = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(screen.getClass().getSimpleName() + " is showing: target/screen.png");
		} finally {
			server.stop(0);
		}
	}
}
