// Stand-in for Firebase's global library-version registrar (firebase-common keeps it under other
// names): one instance holding the versions registered outside the components.
package com.google.firebase.o;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d_2 {

	private static final d_2 INSTANCE = new d_2();

	private final Set<f> versions = Collections.synchronizedSet(new HashSet<>());

	public static d_2 a() {
		return INSTANCE;
	}

	/** The registered versions. */
	public Set<f> b() {
		return versions;
	}
}
