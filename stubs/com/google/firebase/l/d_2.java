// Stand-in for Firebase's heart-beat info interface (firebase-common keeps it under other names).
package com.google.firebase.l;

public interface d_2 {

	/** Which heart beats are due for the SDK now. */
	a_2 a(String sdkId);

	enum a_2 {
		NONE, SDK, GLOBAL, COMBINED
	}
}
