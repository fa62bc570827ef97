/*
 * Small immutable value holders sharing an empty abstract base, so one field can hold any of them
 * and callers tell them apart by type. Each subclass keeps only the counts, windows, gaps or plies
 * given to its constructor and computes nothing itself.
 */
package com.brasaren.android.jamaican;

abstract class EndDetail {
}

final class PointsDetail extends EndDetail {
    final int count;
    PointsDetail(int count) { this.count = count; }
}

final class ScoreDetail extends EndDetail {
    final int minPieces, maxPieces, window;
    ScoreDetail(int minPieces, int maxPieces, int window) { this.minPieces = minPieces; this.maxPieces = maxPieces; this.window = window; }
}

final class MaterialDetail extends EndDetail {
    final int window;
    MaterialDetail(int window) { this.window = window; }
}

final class CapturesDetail extends EndDetail {
    final int window;
    CapturesDetail(int window) { this.window = window; }
}

final class RangeScoreDetail extends EndDetail {
    final int minPieces, maxPieces, gap;
    RangeScoreDetail(int minPieces, int maxPieces, int gap) { this.minPieces = minPieces; this.maxPieces = maxPieces; this.gap = gap; }
}

final class CountDetail extends EndDetail {
    final int window;
    CountDetail(int window) { this.window = window; }
}

/**
 * Carries no values; its type alone is the information.
 */
final class NoneDetail extends EndDetail {
}

final class PieceDetail extends EndDetail {
    final int window;
    PieceDetail(int window) { this.window = window; }
}

final class TimeDetail extends EndDetail {
    final int plies;
    TimeDetail(int plies) { this.plies = plies; }
}

final class MoveDetail extends EndDetail {
    final int moves;
    MoveDetail(int moves) { this.moves = moves; }
}
