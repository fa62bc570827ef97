package com.brasaren.android.jamaican;

/**
 * Represents a feature that can be enabled or disabled.
 */
public enum Feature {

    /** The central feature. */
    STANDARD,

    /** Whether or not to rate the application. */
    RATE,

    /** Whether or not the online version is advertised. */
    BRASAREN_ONLINE_ADS
}
