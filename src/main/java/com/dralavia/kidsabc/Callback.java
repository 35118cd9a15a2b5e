package com.dralavia.kidsabc;

/**
 * Single-method callback; run2 takes no arguments and returns nothing.
 */
public interface Callback {
    void run2();
}
