// Stand-in for Firebase's library version (firebase-common has it with other members).
package com.google.firebase.o;

public class f {

	private final String name;
	private final String version;

	private f(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public static f a(String name, String version) {
		return new f(name, version);
	}

	/** The library's name. */
	public String b() {
		return name;
	}

	/** The library's version. */
	public String c() {
		return version;
	}
}
