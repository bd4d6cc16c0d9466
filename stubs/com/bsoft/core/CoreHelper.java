package com.bsoft.core;

/**
 * Stand-in for the maker's core helper; the app only declares a field of this type.
 */
public final class CoreHelper {
    private CoreHelper() {
    }
}
