package com.dralavia.kidsabc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/** What the tests and Start share: media info for the asset sounds, and following the screens. */
class Helpers {

	/** The sounds given to media players since setUpMedia, in order. */
	static final List<DataSource> played = new ArrayList<>();

	/** Every sound lasts as long as its file, as on a device. */
	static void setUpMedia() throws IOException {
		Map<DataSource, Integer> lengths = new HashMap<>();
		for (String name : RuntimeEnvironment.getApplication().getAssets().list("sounds"))
			lengths.put(sound(name), millis(name));
		setUpMedia(lengths::get);
	}

	/** Every sound lasts the given time. */
	static void setUpMedia(int durationMillis) {
		setUpMedia(source -> durationMillis);
	}

	/** A data source is named by its offset in the APK. */
	private static void setUpMedia(ToIntFunction<DataSource> durationMillis) {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(durationMillis.applyAsInt(source), 0);
		});
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		RateHelper.ratingEnabled = true;
	}

	static DataSource sound(String name) throws IOException {
		try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd("sounds/" + name)) {
			return DataSource.toDataSource("offset " + fd.getStartOffset());
		}
	}

	/** A sound file's length: its MPEG-1 Layer III frames, of 1152 samples each, at their sample rate. */
	static int millis(String sound) throws IOException {
		byte[] mp3;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sounds/" + sound)) {
			mp3 = in.readAllBytes();
		}
		int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		int[] rates = { 44100, 48000, 32000 };
		long samples = 0, rate = rates[0];
		for (int at = 0; at + 3 < mp3.length && (mp3[at] & 0xFF) == 0xFF && (mp3[at + 1] & 0xFE) == 0xFA; samples += 1152) {
			int header = mp3[at + 2] & 0xFF;
			rate = rates[header >> 2 & 3];
			at += 144000 * kbps[header >> 4] / rate + (header >> 1 & 1);
		}
		return (int) (samples * 1000 / rate);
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
