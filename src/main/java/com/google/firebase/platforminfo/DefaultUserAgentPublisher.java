/*
 * Turns library versions into one user-agent string: component() asks the runtime for every
 * LibraryVersion and passes that set, with the shared GlobalLibraryVersionRegistrar, to the
 * constructor.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Builds a space-separated list of name/version pairs from the registered libraries. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  DefaultUserAgentPublisher(
      Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar registrar) {
    // The set's part is joined once here, so later changes to that set never reach getUserAgent.
    this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
    this.gamesSDKRegistrar = registrar;
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(container -> new DefaultUserAgentPublisher(
        container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
    return builder.build();
  }

  /**
   * Joins the pairs in the set's iteration order: kids-abc 1.0 and android-target-sdk 30 give
   * "kids-abc/1.0 android-target-sdk/30", and an empty set gives an empty string.
   */
  private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<LibraryVersion> it = libraryVersions.iterator(); it.hasNext(); ) {
      LibraryVersion version = it.next();
      sb.append(version.getLibraryName()).append('/').append(version.getVersion());

      // Don't append space after the last library.
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  /**
   * The registrar is read on each call, so versions registered after construction still appear,
   * after one space.
   */
  @Override
  public String getUserAgent() {
    // Without entries in the registrar the prebuilt string is returned as is.
    if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
      return this.javaSDKVersionUserAgent;
    }
    return javaSDKVersionUserAgent + ' ' + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
  }
}
