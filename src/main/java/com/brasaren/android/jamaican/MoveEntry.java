package com.brasaren.android.jamaican;

public final class MoveEntry {

    public final BitPattern move;
    public final Point from;
    public final Point to;

    MoveEntry(BitPattern move, Point from, Point to) {
        this.move = move;
        this.from = from;
        this.to = to;
    }
}
