/*
 * Defines integer selection mode constants one to three, with a private array of those values.
 */
package com.brasaren.android.jamaican;

/**
 * Selection modes.
 */
public final class SelectionModes {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    private static final int[] VALUES = {1, 2, 3};

    protected SelectionModes() {
    }
}
