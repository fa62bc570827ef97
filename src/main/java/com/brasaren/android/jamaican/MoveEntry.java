/*
 * Immutable record of one move: piece pattern plus start and end points, created only within the
 * package.
 */
package com.brasaren.android.jamaican;

public final class MoveEntry {

    public final BitPattern piece;
    public final Point from;
    public final Point to;

    MoveEntry(BitPattern piece, Point from, Point to) {
        this.piece = piece;
        this.from = from;
        this.to = to;
    }
}
