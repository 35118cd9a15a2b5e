package com.google.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.l.d_2;
import com.google.firebase.o.h;
import com.google.firebase.o.i;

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
		return new ComponentRuntime(Runnable::run, Collections.emptyList(), Component.of(context, Context.class),
				h.a("kids-abc", "1.0"), h.b("target-sdk", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)),
				com.google.firebase.o.c_2.b(), com.google.firebase.l.c_2.b());
	}

	@Test
	public void userAgentListsEveryRegisteredLibrary() {
		String userAgent = runtime().get(i.class).a();
		assertEquals(new HashSet<>(Arrays.asList("kids-abc/1.0", "target-sdk/34")), new HashSet<>(Arrays.asList(userAgent.split(" "))));
	}

	@Test
	public void heartBeatIsCombinedFirstThenNoneThenSdkOnly() {
		d_2 heartBeat = runtime().get(d_2.class);
		assertEquals(d_2.a_2.COMBINED, heartBeat.a("fire-abc"));
		assertEquals(d_2.a_2.NONE, heartBeat.a("fire-abc"));
		assertEquals(d_2.a_2.SDK, heartBeat.a("fire-other"));
	}
}
