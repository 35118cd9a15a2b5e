package com.google.firebase;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.o.h;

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
				h.a("kids-abc", "1.0"),
				h.b("android-target-sdk", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)),
				com.google.firebase.o.c_2.b(),
				com.google.firebase.l.c_2.b());
		System.out.println("User agent: " + runtime.get(com.google.firebase.o.i.class).a());
		com.google.firebase.l.d_2 heartBeat = runtime.get(com.google.firebase.l.d_2.class);
		System.out.println("Heart beat for fire-abc: " + heartBeat.a("fire-abc"));
		System.out.println("Heart beat for fire-abc again: " + heartBeat.a("fire-abc"));
	}
}
