package com.brasaren.android.jamaican;

public final class BoardLayout {
    
    public final int left, width;
    public final boolean mirrored;

    public final int cellSize, padding;
    public final int boardLeft, boardWidth;
    public final boolean reversed;
    
    public final int marginTop, marginBottom;
    
    public BoardLayout(
        int left, int width, boolean mirrored, 
        int cellSize, int padding, int boardLeft, int boardWidth, boolean reversed,
        int marginTop, int marginBottom
    ) {
        this.left = left;
        this.width = width;
        this.mirrored = mirrored;
        this.cellSize = cellSize;
        this.padding = padding;
        this.boardLeft = boardLeft;
        this.boardWidth = boardWidth;
        this.reversed = reversed;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }
    
    final int getRight() {
        return left + width;
    }
    
    final int getBoardRight() {
        return boardLeft + boardWidth;
    }
}
