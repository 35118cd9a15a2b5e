package com.google.firebase;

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

import java.util.Collections;

/**
 * The Firebase fragment as Firebase's host runs it: a component runtime with the app's Context, two
 * library versions, the user-agent and the heart-beat components. Run by the README's command,
 * not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
				Component.of(context, Context.class),
				LibraryVersionComponent.create("kids-abc", "1.0"),
				LibraryVersionComponent.fromContext("android-target-sdk", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)),
				DefaultUserAgentPublisher.component(),
				DefaultHeartBeatInfo.component());
		System.out.println("User agent: " + runtime.get(UserAgentPublisher.class).getUserAgent());
		HeartBeatInfo heartBeat = runtime.get(HeartBeatInfo.class);
		System.out.println("Heart beat for fire-abc: " + heartBeat.getHeartBeatCode("fire-abc"));
		System.out.println("Heart beat for fire-abc again: " + heartBeat.getHeartBeatCode("fire-abc"));
	}
}
