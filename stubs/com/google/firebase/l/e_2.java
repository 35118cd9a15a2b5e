// Stand-in for Firebase's heart-beat store (firebase-common keeps it package-private): the last
// heart beat of each SDK and the last global one, in the app's SharedPreferences.
package com.google.firebase.l;

import android.content.Context;
import android.content.SharedPreferences;

public class e_2 {

	private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
	private static final String GLOBAL_KEY = "fire-global";

	private final SharedPreferences preferences;

	private e_2(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/** The app's store; every instance reads the same preferences. */
	public static e_2 a(Context context) {
		return new e_2(context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE));
	}

	/** Whether a heart beat for the SDK is due at now; a due one is recorded. */
	public synchronized boolean c(String sdkId, long now) {
		return due(sdkId, now);
	}

	/** Whether a global heart beat is due at now; a due one is recorded. */
	public synchronized boolean b(long now) {
		return due(GLOBAL_KEY, now);
	}

	private boolean due(String key, long now) {
		if (preferences.contains(key) && now - preferences.getLong(key, 0) < ONE_DAY_MILLIS)
			return false;
		preferences.edit().putLong(key, now).apply();
		return true;
	}
}
