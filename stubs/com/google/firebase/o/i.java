// Stand-in for Firebase's user-agent publisher interface (firebase-common keeps it under other names).
package com.google.firebase.o;

public interface i {

	/** The user-agent string. */
	String a();
}
