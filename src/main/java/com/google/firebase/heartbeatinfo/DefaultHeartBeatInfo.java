package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

/** Combines the per-SDK check and the global check of the store into one status. */
public class DefaultHeartBeatInfo implements HeartBeatInfo {
  private Provider<HeartBeatInfoStorage> storageProvider;

  /** Creates an instance whose store is obtained from the given context. */
  private DefaultHeartBeatInfo(Context context) {
    this(new Lazy<HeartBeatInfoStorage>(() -> HeartBeatInfoStorage.getInstance(context)));
  }

  /** Creates an instance with a supplied store provider. */
  DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> store) {
    this.storageProvider = store;
  }

  /** Creates the component that builds an instance from the Context dependency. */
  public static Component<HeartBeatInfo> component() {
    Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    // The declared Context dependency lets the container supply the Context here.
    builder.factory(container -> new DefaultHeartBeatInfo(container.get(Context.class)));
    return builder.build();
  }

  @Override
  public HeartBeat getHeartBeatCode(String sdkId) {
    // One timestamp feeds both checks so they judge the same moment.
    long now = System.currentTimeMillis();
    boolean hasSdk = storageProvider.get().shouldSendSdkHeartBeat(sdkId, now);
    boolean hasGlobal = storageProvider.get().shouldSendGlobalHeartBeat(now);

    // Both flags are tested first, because either single check below would otherwise hide
    // COMBINED.
    if (hasSdk && hasGlobal) {
      return HeartBeat.COMBINED;
    }
    if (hasGlobal) {
      return HeartBeat.GLOBAL;
    }
    if (hasSdk) {
      return HeartBeat.SDK;
    }
    return HeartBeat.NONE;
  }
}
