package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/** Registers library versions as components. */
public class LibraryVersionComponent {

  /**
   * Registers a library version given as fixed strings.
   *
   * @param libraryName Library name
   * @param version Library version
   */
  public static Component<?> create(String libraryName, String version) {
    // The version is fixed when this component is created, with no dependencies.
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  /**
   * Registers a library version read from the Context.
   *
   * @param libraryName Library name
   * @param versionExtractor Reads the version of the library from the Context.
   */
  public static Component<?> fromContext(
      String libraryName, VersionExtractor<Context> versionExtractor) {
    Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
    builder.add(Dependency.required(Context.class));
    // The extractor runs when the container builds this component and reads the version from the
    // Context.
    builder.factory(container -> LibraryVersion.create(
        libraryName, versionExtractor.extract(container.get(Context.class))));
    return builder.build();
  }

  /** Reads a version string from a given value. */
  public interface VersionExtractor<T> {
    String extract(T context);
  }
}
