/*
 * Declares two game modes as plain constants, with no attached data.
 */
package com.brasaren.android.jamaican;

public enum GameMode {
    RATING,
    TRAINING
}
