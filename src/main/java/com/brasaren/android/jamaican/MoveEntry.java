package com.brasaren.android.jamaican;

public final class MoveEntry {

    public final BitPattern move;
    public final Point2 from;
    public final Point2 to;

    MoveEntry(BitPattern move, Point2 from, Point2 to) {
        this.move = move;
        this.from = from;
        this.to = to;
    }
}
