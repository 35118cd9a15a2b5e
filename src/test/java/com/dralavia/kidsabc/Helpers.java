package com.dralavia.kidsabc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests and Start share: media info for the asset sounds, and following the screens. */
class Helpers {

	/** The sounds given to media players since setUpMedia, in order. */
	static final List<DataSource> played = new ArrayList<>();

	/** Every sound lasts the given time; a data source is named by its offset in the APK. */
	static void setUpMedia(int durationMillis) {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(durationMillis, 0);
		});
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		RateHelper.ratingEnabled = true;
	}

	static DataSource sound(String name) throws IOException {
		return DataSource.toDataSource("offset " + RuntimeEnvironment.getApplication().getAssets().openFd("sounds/" + name).getStartOffset());
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for background work (AsyncTask) while running the main looper. */
	static void idleWhile(java.util.function.BooleanSupplier busy) throws InterruptedException {
		for (int i = 0; i < 100 && busy.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
	}

	/** Opens the screen that the activity started last, as Android would, or returns null. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
