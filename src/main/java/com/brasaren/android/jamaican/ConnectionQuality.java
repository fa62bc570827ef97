/*
 * Three constants whose ordinals run 0 to 2, from GOOD through BAD.
 */
package com.brasaren.android.jamaican;

public enum ConnectionQuality {
    GOOD,
    MEDIUM,
    BAD
}
