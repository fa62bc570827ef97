/*
 * Names the two ad placements: a banner strip or a full-screen ad.
 */
package com.brasaren.android.jamaican;

public enum AdFormat {
    BANNER,
    FULL_SCREEN
}
