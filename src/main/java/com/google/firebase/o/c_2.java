package com.google.firebase.o;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Builds a space-separated list of name/version pairs from the registered libraries. */
public class c_2 implements i {

  private final String a;
  private final d_2 b;

  c_2(Set<f> libraryVersions, d_2 registrar) {
    // The set is formatted once here, so later changes to it do not show in the result.
    this.a = d(libraryVersions);
    this.b = registrar;
  }

  public static com.google.firebase.components.Component<i> b() {
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(i.class);
    builder.add(Dependency.setOf(f.class));
    builder.factory(container -> new c_2(container.setOf(f.class), d_2.a()));
    return builder.build();
  }

  private static String d(Set<f> libraryVersions) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<f> it = libraryVersions.iterator(); it.hasNext(); ) {
      f version = it.next();
      sb.append(version.b()).append('/').append(version.c());

      // Don't append space after the last library.
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String a() {
    // Without entries in the registrar the prebuilt string is returned as is.
    if (b.b().isEmpty()) {
      return this.a;
    }
    // Registrar entries are formatted on every call and follow the prebuilt list after one space,
    // e.g. "a/1 b/2" plus "c/3" gives "a/1 b/2 c/3".
    return a + ' ' + d(b.b());
  }
}
