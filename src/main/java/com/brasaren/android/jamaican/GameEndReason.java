/*
 * Reasons a game ended, passed to GameEndInfo alongside its result.
 */
package com.brasaren.android.jamaican;

public enum GameEndReason {
    TIME_UP, LOST_CONNECTION, RESIGN, DRAW_ACCEPTED, REJECT
}
