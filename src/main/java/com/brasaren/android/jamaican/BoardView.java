/*
 * Draws a checkers board into an Android view and maps board squares to screen points for callers
 * outside the view. onDraw paints back to front in this order: background, board image, cells,
 * border, coordinate labels, last-move marks, move highlights, selection pointers and finally the
 * pieces, so later layers cover earlier ones. All positions come from the BoardGeometry in model,
 * whose BoardPainter theme supplies sprites, cell size and border insets. The canvas is scaled
 * once by cellScale, so every coordinate below is in unscaled board pixels.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class BoardView extends View {

    /**
     * The host layout's context must be a DialogActivity, or the cast throws ClassCastException.
     */
    public BoardView(ScaledLayout v) {
        super((DialogActivity) v.getContext());
    }

    /**
     * Zoom factor applied to the whole canvas in onDraw and to the result of cellToPoint.
     */
    float cellScale;
    /**
     * Must be set before the first draw, because onDraw and cellToPoint dereference it without a
     * null check.
     */
    BoardGeometry model;


    @Override
    protected final void onDraw(Canvas canvas) {
        // Scaling first lets all later drawing use the theme's native sprite sizes.
        canvas.scale(cellScale, cellScale);
        BoardGeometry boardlayout = model;
        CanvasPainter canvaspainter = new CanvasPainter(canvas);
        BoardPainter boardpainter = boardlayout.theme;
        IntPair intpair = boardpainter.boardSize;
        Scores scores = boardpainter.getBorderInsets();
        int i = boardlayout.board.getWidth();
        int j = boardlayout.board.getHeight();
        BoardType gamevariant = boardlayout.board.getGameType();
        boolean stacked = BoardMask.hasStacks(gamevariant);
        // Full drawing area is the board's pixel size plus the margins around it. For example, a
        // 320 px wide board with 20 px on each side gives k = 360.
        int k = boardlayout.boardSize.first + boardlayout.boardBounds.horizontalTotal();
        int l = boardlayout.boardSize.second + boardlayout.boardBounds.verticalTotal();
        // The flat colour is skipped when it is 0. The BACKGROUND sprite is tiled over the whole
        // area, stepping by its own width and height.
        if (boardlayout.fillBackground) {
            if (boardpainter.backgroundColor != 0) {
                canvaspainter.fillRect(0, 0, k, l, boardpainter.backgroundColor);
            }
            BitmapImage bitmapimage = boardpainter.getSprite(BoardSprite.BACKGROUND);
            if (bitmapimage != null) {
                for (int k1 = 0; k1 < k; k1 += bitmapimage.getWidth()) {
                    for (int j2 = 0; j2 < l; j2 += bitmapimage.getHeight()) {
                        canvaspainter.drawImage(bitmapimage, k1, j2);
                    }

                }

            }
        }
        BitmapImage bitmapimage1 = boardpainter.getSprite(BoardSprite.BOARD_BACKGROUND);
        if (bitmapimage1 != null) {
            // The board image is clipped to cell size times cell count. For example, 8 columns of
            // 40 px give a 320 px wide region.
            canvaspainter.drawImageRegion(bitmapimage1, boardlayout.boardBounds.left, boardlayout.boardBounds.top, intpair.first * i, intpair.second * j, 0, 0);
        }
        for (int l1 = 0; l1 < i; l1++) {
            for (int k2 = 0; k2 < j; k2++) {
                // Each cell gets a dark or light sprite according to BoardMask for this game type.
                // Missing sprites are skipped.
                Point coord3 = boardlayout.squareToPixel(l1, k2);
                boolean flag1 = BoardMask.isDarkSquare(gamevariant, l1, k2);
                BoardSprite boardsprite = flag1 ? BoardSprite.BLACK_CELL : BoardSprite.WHITE_CELL;
                BitmapImage bitmapimage5 = boardpainter.getSprite(boardsprite);
                if (bitmapimage5 != null) {
                    canvaspainter.drawImage(bitmapimage5, coord3.x, coord3.y);
                }
            }

        }

        BitmapImage bitmapimage2;
        BitmapImage bitmapimage3;
        BitmapImage bitmapimage4;
        BitmapImage bitmapimage6;
        // i1 and l2 are the outer top-left corner of the border. i2 and i3 work out to
        // boardBounds.left + board width and boardBounds.top + board height. For example, left 20,
        // inset 12 and width 320 give i1 = 8 and i2 = 340.
        if (boardpainter.hasBorderInsets()) {
            int i1 = boardlayout.boardBounds.left - scores.left;
            int i2 = (scores.left + i1) + boardlayout.boardSize.first;
            int l2 = boardlayout.boardBounds.top - scores.top;
            int i3 = (scores.top + l2) + boardlayout.boardSize.second;
            bitmapimage2 = boardpainter.getSprite(BoardSprite.BORDER_TOP_LEFT);
            bitmapimage3 = boardpainter.getSprite(BoardSprite.BORDER_TOP_RIGHT);
            bitmapimage4 = boardpainter.getSprite(BoardSprite.BORDER_BOTTOM_LEFT);
            bitmapimage6 = boardpainter.getSprite(BoardSprite.BORDER_BOTTOM_RIGHT);
            canvaspainter.drawImage(bitmapimage2, i1, l2);
            canvaspainter.drawImage(bitmapimage3, i2, l2);
            canvaspainter.drawImage(bitmapimage4, i1, i3);
            canvaspainter.drawImage(bitmapimage6, i2, i3);
            BitmapImage bitmapimage7 = boardpainter.getSprite(BoardSprite.BORDER_TOP);
            BitmapImage bitmapimage8 = boardpainter.getSprite(BoardSprite.BORDER_BOTTOM);
            BitmapImage bitmapimage9 = boardpainter.getSprite(BoardSprite.BORDER_LEFT);
            BitmapImage bitmapimage10 = boardpainter.getSprite(BoardSprite.BORDER_RIGHT);
            // Edge pieces are tiled once per cell. The bottom and right pieces are shifted so they
            // end scores.bottom and scores.right past the board edge.
            for (int j3 = 0; j3 < i; j3++) {
                int i4 = (scores.left + i1) + intpair.first * j3;
                canvaspainter.drawImage(bitmapimage7, i4, l2);
                canvaspainter.drawImage(bitmapimage8, i4, (i3 - bitmapimage8.getHeight()) + scores.bottom);
            }

            for (int j4 = 0; j4 < j; j4++) {
                int k4 = (scores.top + l2) + intpair.second * j4;
                canvaspainter.drawImage(bitmapimage9, i1, k4);
                canvaspainter.drawImage(bitmapimage10, (i2 - bitmapimage10.getWidth()) + scores.right, k4);
            }

        }
        for (int j1 = 0; j1 < i; j1++) {
            for (int i3 = 0; i3 < j; i3++) {
                Point coord = boardlayout.squareToPixel(j1, i3);
                // ON_BOARD draws a label inside a square only when the theme has both the
                // ONBOARD_CHARS sprite and onboardSpacing. AROUND_BOARD draws labels only for
                // squares in the outer columns and rows.
                switch (boardlayout.placement) {
                    case ON_BOARD:
                        boolean flag2;
                        if (boardpainter.sprites.get(BoardSprite.ONBOARD_CHARS) != null && boardpainter.onboardSpacing != null) {
                            flag2 = true;
                        } else {
                            flag2 = false;
                        }
                        if (flag2 && boardlayout.squareColors.hasLabel(j1, i3)) {
                            int j4 = coord.x;
                            int k5 = coord.y;
                            String s = boardlayout.squareColors.labelAt(j1, i3);
                            BitmapImage bitmapimage11 = (BitmapImage) boardpainter.sprites.get(BoardSprite.ONBOARD_CHARS_BACKGROUND);
                            if (bitmapimage11 != null) {
                                canvaspainter.drawImage(bitmapimage11, j4, k5);
                            }
                            // The label is centred against the width of "a1" and offset by
                            // onboardSpacing. If "a1" measures 20 and s measures 28, x shifts left
                            // by 4.
                            boardpainter.drawChars(j4 + boardpainter.onboardSpacing[1] + (boardpainter.measureChars("a1", true) - boardpainter.measureChars(s, true)) / 2, k5 + boardpainter.onboardSpacing[2], s, true, canvaspainter);
                        }
                        break;

                    case AROUND_BOARD:
                        if (boardpainter.hasBoardChars()) {
                            if (j1 == 0 || j1 == i - 1) {
                                // The edge is chosen by XOR with flipped, so flipping swaps the
                                // side code passed to drawLabel. labelAt is asked for the
                                // off-board index -1 or i, or -1 or j, to get the edge label.
                                boolean flag3 = (j1 == 0) ^ boardlayout.flipped;
                                boardpainter.drawLabel(
                                        coord.x,
                                        coord.y,
                                        flag3 ? 4 : 2,
                                        boardlayout.squareColors.labelAt(j1 == 0 ? -1 : i,
                                                i3),
                                        canvaspainter);
                            }
                            if (i3 == 0 || i3 == j - 1) {
                                boolean flag4 = (i3 == 0) ^ !boardlayout.flipped;
                                boardpainter.drawLabel(coord.x, coord.y, flag4 ? 1 : 3, boardlayout.squareColors.labelAt(j1, i3 == 0 ? -1 : j), canvaspainter);
                            }
                        }
                        break;
                }
            }

        }

        // Only the first and last entries of getPieces are marked, and only when the array is
        // non-null.
        Point acoord[] = boardlayout.board.getPieces();
        if (boardlayout.highlightLastMove && acoord != null) {
            boardlayout.drawLastMove(canvaspainter, gamevariant, acoord[0]);
            boardlayout.drawLastMove(canvaspainter, gamevariant, acoord[acoord.length - 1]);
        }
        // With a MOVE_HIGHLIGHTER sprite, that sprite is drawn on every square in the move list.
        // Without it, and with no selection, pointers show the moves only while the game end info
        // reports moves. With a selection, a translucent copy of the selected piece is drawn on
        // each move square at highlightOpacity.
        if (boardlayout.showHighlights) {
            BitmapImage bitmapimage12 = boardpainter.getSprite(BoardSprite.MOVE_HIGHLIGHTER);
            List list = boardlayout.board.getMoves();
            if (bitmapimage12 == null) {
                if (boardlayout.board.getSelectedSquares().isEmpty()) {
                    if (boardlayout.board.getGameEndInfo().hasMoves()) {
                        boardlayout.drawPointers(list, canvaspainter);
                    }
                } else {
                    int opacity = boardpainter.highlightOpacity;
                    if (opacity > 0) {
                        BitPattern movestate = new BitPattern();
                        Point coord1 = (Point) boardlayout.board.getSelectedSquares().get(0);
                        boardlayout.board.getPiece(coord1.x, coord1.y, movestate);
                        // The copied state is reduced to a single piece of the selected piece's
                        // colour, and bits is masked to its lowest bit.
                        if (movestate.isWhite) {
                            movestate.whiteCount = 1;
                            movestate.blackCount = 0;
                        } else {
                            movestate.whiteCount = 0;
                            movestate.blackCount = 1;
                        }
                        movestate.bits = movestate.bits & 1;
                        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                            Point coord2 = (Point) iterator.next();
                            Point coord4 = boardlayout.squareToPixel(coord2.x, coord2.y);
                            boardpainter.drawStack(coord4.x, coord4.y, movestate, stacked, opacity, canvaspainter);
                        }

                    }
                }
            } else {
                for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                    Point coord5 = (Point) iterator1.next();
                    Point coord6 = boardlayout.squareToPixel(coord5.x, coord5.y);
                    canvaspainter.drawImage(bitmapimage12, coord6.x, coord6.y);
                }
            }
        }
        // Selection pointers are drawn on every frame, after the move highlights and before the
        // pieces.
        boardlayout.drawPointers(boardlayout.board.getSelectedSquares(), canvaspainter);

        // One BitPattern is reused for every square and refilled by each getPiece call.
        BitPattern movestate1 = new BitPattern();

        for (int l3 = 0; l3 < i; l3++) {
            for (int j5 = 0; j5 < j; j5++) {
                // Screen cell (l3, j5) reads board square (i-1-l3, j5) when flipped and (l3,
                // j-1-j5) when not. For example, on an 8x8 board that is not flipped, screen row 0
                // reads board row 7.
                if (boardlayout.flipped) {
                    boardlayout.board.getPiece((i - l3) - 1, j5, movestate1);
                } else {
                    boardlayout.board.getPiece(l3, (j - j5) - 1, movestate1);
                }
                if (!movestate1.isEmpty()) {
                    // Piece positions are computed from boardBounds and cell size here instead of
                    // through squareToPixel.
                    int l5 = (boardlayout.boardBounds.left + l3 * intpair.first) - 0;
                    int i6 = (boardlayout.boardBounds.top + j5 * intpair.second) - 0;
                    boardpainter.drawDraught(l5, i6, movestate1, stacked, canvaspainter);
                }
            }

        }

    }

    /**
     * Returns the centre-less top-left corner of a square in the parent's coordinates, as the view
     * position plus the scaled pixel offset. The vertical offset is shifted by previousBoardOffset
     * - model.boardOffset. For example, with scale 2, a square at (40, 80), previous offset 10 and
     * current offset 0, the result is y = getY() + 180.
     */
    public final PointF cellToPoint(Point coord, int previousBoardOffset) {
        Point coord1 = model.squareToPixel(coord.x, coord.y);
        return new PointF(getX() + cellScale * coord1.x, getY() + cellScale * (coord1.y + previousBoardOffset - model.boardOffset));
    }
}
