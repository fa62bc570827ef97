/*
 * Holds a piece pattern with its colour, a bit field and per-colour counts; size sums the two
 * counts.
 */
package com.brasaren.android.jamaican;

public final class BitPattern {

    public boolean isWhite;
    public int bits;
    public int whiteCount;
    public int blackCount;

    void clear() {
        isWhite = false;
        bits = 0;
        whiteCount = 0;
        blackCount = 0;
    }

    int size() {
        return whiteCount + blackCount;
    }

    boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Bit 0 of bits marks a king.
     */
    boolean isKing() {
        return (bits & 1) != 0;
    }
}
