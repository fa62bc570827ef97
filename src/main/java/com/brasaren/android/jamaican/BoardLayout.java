/*
 * Holds one fixed set of piece counts and placement settings per side: men and kings for white and
 * black, a diagonal flag for each side, and two start values per side named by square colour.
 * Every field is set once in the constructor and never changes. getWhiteCount and getBlackCount
 * sum men and kings, and MessageCodec.countPieces adds the two sums.
 */
package com.brasaren.android.jamaican;

public final class BoardLayout {
    
    public final int whiteMen, whiteKings;
    public final boolean whiteOnDiagonal;

    public final int whiteOnWhiteStart, whiteOnBlackStart;
    public final int blackMen, blackKings;
    public final boolean blackOnDiagonal;
    
    public final int blackOnBlackStart, blackOnWhiteStart;
    
    public BoardLayout(
        int whiteMen, int whiteKings, boolean whiteOnDiagonal, 
        int whiteOnWhiteStart, int whiteOnBlackStart, int blackMen, int blackKings, boolean blackOnDiagonal,
        int blackOnBlackStart, int blackOnWhiteStart
    ) {
        this.whiteMen = whiteMen;
        this.whiteKings = whiteKings;
        this.whiteOnDiagonal = whiteOnDiagonal;
        this.whiteOnWhiteStart = whiteOnWhiteStart;
        this.whiteOnBlackStart = whiteOnBlackStart;
        this.blackMen = blackMen;
        this.blackKings = blackKings;
        this.blackOnDiagonal = blackOnDiagonal;
        this.blackOnBlackStart = blackOnBlackStart;
        this.blackOnWhiteStart = blackOnWhiteStart;
    }
    
    /**
     * Total for white, for example 8 men plus 2 kings gives 10; the black total is worked out the
     * same way.
     */
    final int getWhiteCount() {
        return whiteMen + whiteKings;
    }
    
    final int getBlackCount() {
        return blackMen + blackKings;
    }
}
