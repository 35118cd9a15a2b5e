package com.dralavia.kidsabc;

/**
 * Called once ads are removed; onAdsRemoved takes no arguments and returns nothing.
 */
public interface Callback {
    void onAdsRemoved();
}
