/*
 * Declares three kinds of move source as plain constants, without fields or methods.
 */
package com.brasaren.android.jamaican;

public enum MoveSourceType {
    MAN,
    COMPUTER,
    MOVE_ANIMATION
}
