package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.Dependency;

/** Registers library versions as components. */
public class h {

  /**
   * Registers a library version given as fixed strings.
   *
   * @param libraryName Library name
   * @param version Library version
   */
  public static com.google.firebase.components.Component<?> a(String libraryName, String version) {
    // The version is fixed when this component is created, with no dependencies.
    return com.google.firebase.components.Component.intoSet(f.a(libraryName, version), f.class);
  }

  /**
   * Registers a library version read from the Context.
   *
   * @param libraryName Library name
   * @param versionExtractor Reads the version of the library from the Context.
   */
  public static com.google.firebase.components.Component<?> b(
      String libraryName, a_2<Context> versionExtractor) {
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.intoSetBuilder(f.class);
    builder.add(Dependency.required(Context.class));
    // The extractor runs when the container builds this component and reads the version from the
    // Context.
    builder.factory(container -> f.a(libraryName, versionExtractor.a(container.get(Context.class))));
    return builder.build();
  }

  /** Reads a version string from a given value. */
  public interface a_2<T> {
    String a(T context);
  }
}
