package com.google.firebase.l;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;

/** Combines the per-SDK check and the global check of the store into one status. */
public class c_2 implements d_2 {
  private com.google.firebase.inject.Provider<e_2> a;

  /** Creates an instance whose store is obtained from the given context. */
  private c_2(Context context) {
    this(new Lazy<e_2>(() -> e_2.a(context)));
  }

  /** Creates an instance with a supplied store provider. */
  c_2(com.google.firebase.inject.Provider<e_2> store) {
    this.a = store;
  }

  /** Creates the component that builds an instance from the Context dependency. */
  public static com.google.firebase.components.Component<d_2> b() {
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(d_2.class);
    builder.add(Dependency.required(Context.class));
    // The declared Context dependency lets the container supply the Context here.
    builder.factory(container -> new c_2(container.get(Context.class)));
    return builder.build();
  }

  @Override
  public d_2.a_2 a(String sdkId) {
    // One timestamp feeds both checks so they judge the same moment.
    long now = System.currentTimeMillis();
    boolean hasSdk = a.get().c(sdkId, now);
    boolean hasGlobal = a.get().b(now);

    // Both flags are tested first, because either single check below would otherwise hide
    // COMBINED.
    if (hasSdk && hasGlobal) {
      return d_2.a_2.COMBINED;
    }
    if (hasGlobal) {
      return d_2.a_2.GLOBAL;
    }
    if (hasSdk) {
      return d_2.a_2.SDK;
    }
    return d_2.a_2.NONE;
  }
}
