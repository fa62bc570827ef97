package com.brasaren.android.jamaican;

/** Piece counts of a group of indexed positions: white men, white kings, black men, black kings. */
final class StateKey {
    /**
     * Counts are stored unchecked. equals is not overridden, so two keys with the same counts are
     * different objects.
     */
    final int whiteMen, whiteKings, blackMen, blackKings;

    StateKey(int whiteMen, int whiteKings, int blackMen, int blackKings) {
        this.whiteMen = whiteMen;
        this.whiteKings = whiteKings;
        this.blackMen = blackMen;
        this.blackKings = blackKings;
    }
}
