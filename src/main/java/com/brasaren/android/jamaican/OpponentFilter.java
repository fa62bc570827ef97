/*
 * Opponent filter choices; the numbered RATING_ constants step by 50 each.
 */
package com.brasaren.android.jamaican;

public enum OpponentFilter {
    ANY,
    SELECTED_PLAYER,
    RATING_GAME,
    RATING_50,
    RATING_100,
    RATING_150,
    RATING_200
}
