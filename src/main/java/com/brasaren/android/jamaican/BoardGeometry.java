/*
 * Computes the pixel layout of a board once, in the constructor, and then draws overlays with it.
 * The board's pixel size is the theme's per-cell size times the board's width and height. An extra
 * top offset makes room for stacked pieces that are drawn above their cell, and border insets are
 * added around the board. Everything that maps a square to a pixel, and so every drawing method,
 * reads the boardBounds value that the constructor sets last.
 */
package com.brasaren.android.jamaican;

import java.util.List;

public final class BoardGeometry
{
    public final Game board;
    public final BoardPainter theme;
    public final boolean flipped;
    public final PlacementMode placement;
    public final boolean highlightLastMove;
    public final boolean showHighlights;
    public final IntPair boardSize;
    /**
     * Built from the board's game type, separately from the theme.
     */
    public final BoardMask squareColors;
    /**
     * Pixel insets of the cell grid: the top inset is the stack offset plus the border top.
     */
    public final Scores boardBounds;
    /**
     * Extra pixels above the border so the tallest stack stays inside the drawing area; never
     * negative.
     */
    public final int boardOffset;
    public final boolean fillBackground;

    public BoardGeometry(
        Game board,
        BoardPainter theme,
        boolean flipped,
        PlacementMode placement,
        boolean highlightLastMove,
        boolean showHighlights,
        boolean fillBackground)
    {
        this.board = board;
        this.theme = theme;
        this.flipped = flipped;
        this.placement = placement;
        this.highlightLastMove = highlightLastMove;
        this.showHighlights = showHighlights;
        this.fillBackground = fillBackground;

        squareColors = new BoardMask(board.getGameType());

        // The theme's boardSize holds the size of one cell, which is why it is multiplied by the
        // board dimensions below.
        IntPair cellSize = theme.boardSize;
        
        this.boardSize = new IntPair(
            cellSize.first * board.getWidth(),
            cellSize.second * board.getHeight());

        int maxOffsetY = 0;

        if (BoardMask.hasStacks(board.getGameType()))
        {
            BitPattern piece = new BitPattern();

            for (int y = 0; y < board.getHeight(); ++y)
            {
                // For each row, the tallest offset that any non-empty square in that row asks of
                // the theme.
                int offsetY = 0;

                for (int x = 0; x < board.getWidth(); ++x)
                {
                    board.getPiece(x, y, piece);

                    if (!piece.isEmpty())
                    {
                        offsetY = Assertions.max(offsetY, theme.getCellOffset(piece.size()));
                    }
                }

                // The row's offset, minus how far the row is drawn below the top edge. With
                // 40-pixel cells on 8 rows, not flipped, row 7 is drawn first and subtracts 0,
                // while row 0 subtracts 280, so only stacks near the top edge can need space.
                maxOffsetY = Assertions.max(
                    maxOffsetY,
                    offsetY - (cellSize.second *
                        (flipped ? y : (board.getHeight() - y - 1))));
            }
        }

        Scores border = theme.getBorderInsets();

        // Only the AROUND_BOARD placement widens the border, and only when the theme has board
        // characters; these four theme paddings become the extra margin.
        if (placement == PlacementMode.AROUND_BOARD)
        {
            Scores pieceMargin = theme.hasBoardChars() ? new Scores(
                theme.paddings[1],
                theme.paddings[4],
                theme.paddings[7],
                theme.paddings[10]) : Scores.ZERO;
            
            border = Scores.add(border, pieceMargin);
        }

        // The first 40 pixels of overhang fall inside the top row's own cell, and the border
        // absorbs more. For example, an offset of 60 with a border top of 10 gives 60 - 40 - 10 =
        // 10 extra pixels; anything that comes out below zero becomes 0.
        boardOffset = Assertions.max(maxOffsetY - cellSize.second - border.top, 0);

        boardBounds = new Scores(
            boardOffset + border.top,
            border.right,
            border.bottom,
            border.left);
    }

    /**
     * Draws one pointer sprite on each square in the list. Dark squares use the black pointer and
     * light squares the white one, and each falls back to the generic pointer; a square is skipped
     * when neither sprite exists.
     */
    public void drawPointers(List pathPoints, CanvasPainter canvas)
    {
        BitmapImage whitePointer = theme.getSprite(BoardSprite.POINTER_WHITE);
        BoardType rules = this.board.getGameType();

        BitmapImage overlayWhite = whitePointer;

        if (overlayWhite == null)
        {
            overlayWhite = theme.getSprite(BoardSprite.POINTER);
        }

        BitmapImage blackPointer = theme.getSprite(BoardSprite.POINTER_BLACK);

        BitmapImage overlayBlack = blackPointer;
        
        if (overlayBlack == null)
        {
            overlayBlack = theme.getSprite(BoardSprite.POINTER);
        }

        for (Point p : (List<Point>)pathPoints)
        {
            Point screenPt = squareToPixel(p.x, p.y);

            BitmapImage overlay =
                BoardMask.isDarkSquare(rules, p.x, p.y) ? overlayBlack : overlayWhite;

            if (overlay != null)
            {
                canvas.drawImage(overlay, screenPt.x, screenPt.y);
            }
        }
    }

    /**
     * Returns the top-left pixel of a square. Not flipped, y is mirrored so row 0 is drawn at the
     * bottom. Flipped, x is mirrored instead, so on a board 8 wide x=2 becomes column 5.
     */
    public final Point squareToPixel(int x, int y)
    {
        IntPair cellSize = theme.boardSize;

        if (flipped)
        {
            x = board.getWidth() - x - 1;
        }

        if (!flipped)
        {
            y = board.getHeight() - y - 1;
        }

        return new Point(
            boardBounds.left + (x * cellSize.first),
            boardBounds.top + (y * cellSize.second));
    }

    /**
     * Highlights the destination square with a colour-specific sprite, falling back to the generic
     * highlighter; nothing is drawn if neither exists.
     */
    public void drawLastMove(CanvasPainter canvas, BoardType rules, Point dest)
    {
        BitmapImage overlay;

        if (BoardMask.isDarkSquare(rules, dest.x, dest.y))
        {
            overlay = theme.getSprite(BoardSprite.LAST_MOVE_HIGHLIGHTER_BLACK);
        }
        else
        {
            overlay = theme.getSprite(BoardSprite.LAST_MOVE_HIGHLIGHTER_WHITE);
        }

        if (overlay == null)
        {
            overlay = theme.getSprite(BoardSprite.LAST_MOVE_HIGHLIGHTER);
        }

        if (overlay != null)
        {
            Point cell = squareToPixel(dest.x, dest.y);
            canvas.drawImage(overlay, cell.x, cell.y);
        }
    }
}
