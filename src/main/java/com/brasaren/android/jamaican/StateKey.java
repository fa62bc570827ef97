package com.brasaren.android.jamaican;

/** Piece counts of a group of indexed positions: white men, white kings, black men, black kings. */
final class StateKey {
    final int left, width, boardLeft, boardWidth;

    StateKey(int left, int width, int boardLeft, int boardWidth) {
        this.left = left;
        this.width = width;
        this.boardLeft = boardLeft;
        this.boardWidth = boardWidth;
    }
}
