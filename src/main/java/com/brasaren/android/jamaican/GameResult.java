/*
 * Outcome of a game; UNCOMPLETED means play continues, as hasMoves checks.
 */
package com.brasaren.android.jamaican;

public enum GameResult {
    UNCOMPLETED, WHITE_WINS, BLACK_WINS, DRAW
}
