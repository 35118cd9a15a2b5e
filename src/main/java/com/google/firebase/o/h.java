package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.n;

/** Registers library versions as components. */
public class h {

  /**
   * Registers a library version given as fixed strings.
   *
   * @param libraryName Library name
   * @param version Library version
   */
  public static com.google.firebase.components.d_2<?> a(String libraryName, String version) {
    // The version is fixed when this component is created, with no dependencies.
    return com.google.firebase.components.d_2.g(f.a(libraryName, version), f.class);
  }

  /**
   * Registers a library version read from the Context.
   *
   * @param libraryName Library name
   * @param versionExtractor Reads the version of the library from the Context.
   */
  public static com.google.firebase.components.d_2<?> b(
      String libraryName, a_2<Context> versionExtractor) {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f.class);
    builder.b(n.g(Context.class));
    // The extractor runs when the container builds this component and reads the version from the
    // Context.
    builder.e(container -> f.a(libraryName, versionExtractor.a(container.a(Context.class))));
    return builder.c();
  }

  /** Reads a version string from a given value. */
  public interface a_2<T> {
    String a(T context);
  }
}
