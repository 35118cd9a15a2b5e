/*
 * Builds a Firebase ComponentRuntime by hand under Robolectric and checks two of its components.
 * One is the user-agent string, made of one name/version pair per registered library version; the
 * other is the heart-beat codes given for successive calls. runtime() makes a new runtime for each
 * test.
 */
package com.google.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FirebaseComponentsTest {

	private static ComponentRuntime runtime() {
		Context context = RuntimeEnvironment.getApplication();
		// Runnable::run runs the runtime's tasks on the calling thread, and the empty list means
		// no registrars, so the components come from this argument list.
		return new ComponentRuntime(Runnable::run, Collections.emptyList(), Component.of(context, Context.class),
				LibraryVersionComponent.create("kids-abc", "1.0"),
				LibraryVersionComponent.fromContext("target-sdk", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)),
				DefaultUserAgentPublisher.component(), DefaultHeartBeatInfo.component());
	}

	@Test
	public void userAgentListsEveryRegisteredLibrary() {
		String userAgent = runtime().get(UserAgentPublisher.class).getUserAgent();
		// The string is split on spaces and compared as sets, so order is free; target-sdk/34
		// holds only while Robolectric runs with target SDK 34.
		assertEquals(new HashSet<>(Arrays.asList("kids-abc/1.0", "target-sdk/34")), new HashSet<>(Arrays.asList(userAgent.split(" "))));
	}

	@Test
	public void heartBeatIsCombinedFirstThenNoneThenSdkOnly() {
		HeartBeatInfo heartBeat = runtime().get(HeartBeatInfo.class);
		assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartBeat.getHeartBeatCode("fire-abc"));
		assertEquals(HeartBeatInfo.HeartBeat.NONE, heartBeat.getHeartBeatCode("fire-abc"));
		assertEquals(HeartBeatInfo.HeartBeat.SDK, heartBeat.getHeartBeatCode("fire-other"));
	}
}
