/*
 * Draws a draughts board's pieces and edge labels from a map of sprites keyed by BoardSprite. The
 * constructor measures the cell, draught and border-corner sprites and precomputes tower heights
 * from the gap rules in getGap. drawStack then paints a tower bottom-up using the same gaps.
 * drawLabel places coordinate text around the board through drawChars and measureChars, which cut
 * glyphs from a strip of 21 character cells. The cell sprite and WHITE_DRAUGHT must be in the map,
 * or construction fails on a null image.
 */
package com.brasaren.android.jamaican;

import java.util.Map;

public final class BoardPainter {
    public final IntPair boardSize;
    public final Map sprites;
    public final int[] onboardSpacing;
    final int[] paddings;
    public final int highlightOpacity;
    public int backgroundColor;
    private final Scores borderInsets;
    private final int defaultGap;
    /**
     * Element 0 is the minimum tower height at which the table applies; elements from 1 on give
     * the gap below a draught by its distance from the top of the tower, as getGap reads them.
     */
    private final int[] gapTable;
    private final int towerBottomOffset;
    private final IntPair draughtSize;
    /**
     * Tower height in pixels per level, filled once by the constructor and read by getCellOffset,
     * so levels run from 0 to 23.
     */
    private final int[] offsets = new int[24];

    public BoardPainter(Map sprites,
                        int backgroundColor,
                        int towerBottomOffset,
                        int defaultGap,
                        int[] gapTable,
                        int[] onboardPadding,
                        int[] paddings,
                        int highlightOpacity) {
        // The cell size comes from the white cell sprite, or from the black one when there is no
        // white one; one of the two must exist.
        BitmapImage background = (BitmapImage) (sprites.get(BoardSprite.WHITE_CELL) != null ?
                sprites.get(BoardSprite.WHITE_CELL) : sprites.get(BoardSprite.BLACK_CELL));
        this.boardSize = new IntPair(background.getWidth(), background.getHeight());
        this.sprites = sprites;
        // A negative offset means the draught is centred vertically in the cell: a 60-pixel cell
        // and a 40-pixel draught give (60 - 40) / 2 = 10.
        this.towerBottomOffset = towerBottomOffset < 0 ?
            (boardSize.second - ((BitmapImage) sprites.get(BoardSprite.WHITE_DRAUGHT)).getHeight()) / 2 :
            towerBottomOffset;
        this.defaultGap = defaultGap;
        this.gapTable = gapTable;
        this.backgroundColor = backgroundColor;
        this.paddings = paddings;
        this.onboardSpacing = onboardPadding;
        this.highlightOpacity = highlightOpacity;

        BitmapImage corner = (BitmapImage) sprites.get(BoardSprite.BORDER_TOP_LEFT);
        // Insets are taken from the size of the top-left corner sprite; without that sprite they
        // stay null, and getBorderInsets reports zero.
        this.borderInsets = corner == null ? null :
            new Scores(corner.getHeight(), corner.getWidth(), corner.getHeight(), corner.getWidth());

        BitmapImage draught = (BitmapImage) sprites.get(BoardSprite.WHITE_DRAUGHT);
        this.draughtSize = new IntPair(draught.getWidth(), draught.getHeight());
        
        offsets[0] = 0;
        // offsets[i] is one draught height plus the gaps getGap gives, for a tower of height i, at
        // levels 0 to i-2; level 0 stays 0.
        for (int i = 1; i < 24; i++) {
            offsets[i] = ((BitmapImage) sprites.get(BoardSprite.WHITE_DRAUGHT)).getHeight();
            for (int j = 0; j < i - 1; j++) {
                offsets[i] += getGap(j, i);
            }
        }
    }
    
    public final Scores getBorderInsets() {
        return hasBorderInsets() ? borderInsets : Scores.ZERO;
    }
    
    public final BitmapImage getSprite(BoardSprite name) {
        return (BitmapImage) sprites.get(name);
    }

    public final int getCellOffset(int level) {
        // Takes Assertions.max of the cell height and the tower height plus the bottom offset;
        // level must index offsets, so 0 to 23.
        return Assertions.max(boardSize.second, offsets[level] + towerBottomOffset);
    }

    public final boolean hasBorderInsets() {
        return borderInsets != null;
    }

    public final void drawLabel(int originX,
                                int originY,
                                int position,
                                String text,
                                CanvasPainter painter) {
        int crossWidth = boardSize.first;
        int crossHeight = boardSize.second;
        Scores outerInsets = getBorderInsets();
        boolean multiline = false;
        int startX, startY;
        // Positions 1 to 4 put the label above, right of, below and left of the board; any other
        // position draws nothing. paddings[0] is the glyph spacing, then each side uses three
        // entries (band thickness, x offset, y offset): top 1-3, right 4-6, bottom 7-9, left
        // 10-12. Only the band's thin axis replaces the cell-size default of the box.
        switch (position) {
            case 1:
                startX = originX + paddings[2];
                startY = originY - outerInsets.top - paddings[1] + paddings[3];
                crossHeight = paddings[1];
                break;
            case 2:
                startX = originX + boardSize.first + outerInsets.right + paddings[5];
                startY = originY + paddings[6];
                crossWidth = paddings[4];
                // A side label of two or more characters that is wider than the band is split into
                // two stacked characters.
                if (text.length() > 1 && measureChars(text, false) > crossWidth) {
                    multiline = true;
                }
                break;
            case 3:
                startX = originX + paddings[8];
                startY = originY + boardSize.second + outerInsets.bottom + paddings[9];
                crossHeight = paddings[7];
                break;
            case 4:
                startX = originX - outerInsets.left - paddings[10] + paddings[11];
                startY = originY + paddings[12];
                crossWidth = paddings[10];
                if (text.length() > 1 && measureChars(text, false) > crossWidth) {
                    multiline = true;
                }
                break;
            default:
                return;
        }
        int labelHeight = ((BitmapImage) sprites.get(BoardSprite.AROUND_BOARD_CHARS)).getHeight();
        // Only the first two characters are drawn, one above the other, each at the x that centres
        // a single glyph. With glyph height 12, spacing 2 and a band 60 high, the centre is 30
        // down, so the glyphs start 17 and 31 down, leaving a 2-pixel gap.
        if (multiline) {
            int centerFirst = (crossWidth - measureChars("0", false)) / 2 + startX;
            int centerSecond = startY + crossHeight / 2;
            int spacing = paddings[0];
            drawChars(centerFirst, centerSecond - labelHeight - spacing / 2,
                      text.substring(0, 1), false, painter);
            drawChars(centerFirst, centerSecond + spacing - spacing / 2,
                      text.substring(1, 2), false, painter);
        } else {
            // Centres the whole string in the band box both horizontally and vertically.
            int textWidth = measureChars(text, false);
            drawChars(startX + (crossWidth - textWidth) / 2, startY + (crossHeight - labelHeight) / 2,
                      text, false, painter);
        }
    }

    public final boolean hasBoardChars() {
        // Labels need both the around-board glyph strip and the padding table.
        return sprites.get(BoardSprite.AROUND_BOARD_CHARS) != null && paddings != null;
    }

    public final void drawDraught(int x, int y, BitPattern bitPattern, boolean stacked,
                                  CanvasPainter painter) {
        // Full opacity.
        drawStack(x, y, bitPattern, stacked, 0xff, painter);
    }

    public final void drawStack(int x,
                                int y,
                                BitPattern bitPattern,
                                boolean stacked,
                                int alpha,
                                CanvasPainter painter) {
        int whiteDraughts = bitPattern.whiteCount;
        int blackDraughts = bitPattern.blackCount;
        int kingMask = bitPattern.bits;
        // A single, unstacked piece: bit 0 of the king mask says whether it is a king.
        if (!stacked) {
            boolean hasKing = (kingMask & 1) != 0;
            // Flat pieces are used only when all four flat sprites exist; the flat shadow is
            // optional.
            boolean hasSprites = sprites.get(BoardSprite.FLAT_WHITE_DRAUGHT) != null &&
                sprites.get(BoardSprite.FLAT_WHITE_KING) != null &&
                sprites.get(BoardSprite.FLAT_BLACK_DRAUGHT) != null &&
                sprites.get(BoardSprite.FLAT_BLACK_KING) != null;
            if (hasSprites) {
                BitmapImage shadow = getSprite(BoardSprite.FLAT_SHADOW);
                if (shadow != null) {
                    painter.drawImage(shadow, x, y);
                }
                BoardSprite sprite;
                if (hasKing) {
                    sprite = bitPattern.isWhite ? BoardSprite.FLAT_WHITE_KING :
                        BoardSprite.FLAT_BLACK_KING;
                } else {
                    sprite = bitPattern.isWhite ? BoardSprite.FLAT_WHITE_DRAUGHT :
                        BoardSprite.FLAT_BLACK_DRAUGHT;
                }
                BitmapImage image = (BitmapImage) sprites.get(sprite);
                // The flat piece is centred in the cell and drawn with the requested alpha, while
                // the shadow is drawn opaque.
                painter.drawImageAlpha(image, x + (boardSize.first - image.getWidth()) / 2,
                                       y + (boardSize.second - image.getHeight()) / 2, alpha);
                return;
            }
            // Show as a king stack
            if (hasKing) {
                whiteDraughts <<= 1;
                blackDraughts <<= 1;
                kingMask = 0;
            }
        }
        BitmapImage shadow = getSprite(BoardSprite.SHADOW);
        if (shadow != null) {
            painter.drawImage(shadow, x, y);
        }
        // Moves to where the bottom draught is drawn: centred horizontally and raised
        // towerBottomOffset above the cell's bottom edge.
        x += (boardSize.first - draughtSize.first) / 2;
        y += boardSize.second - towerBottomOffset - draughtSize.second;
        // bitMask shifts right once per draught, so each draught from the bottom up is tested
        // against the next lower bit of kingMask.
        int bitMask = Assertions.powerOfTwo(whiteDraughts + blackDraughts - 1);
        boolean previousWhite = false;
        for (int i = 0; i < whiteDraughts + blackDraughts; i++) {
            // The stack's own colour is drawn last, on top: with isWhite, 1 black and 2 white,
            // draught 0 is black and draughts 1 and 2 are white.
            boolean currentWhite = bitPattern.isWhite && i >= blackDraughts
                    || !bitPattern.isWhite && i < whiteDraughts;
            BoardSprite sprite;
            if ((kingMask & bitMask) == 0) {
                sprite = currentWhite ? BoardSprite.WHITE_DRAUGHT : BoardSprite.BLACK_DRAUGHT;
            } else {
                sprite = currentWhite ? BoardSprite.WHITE_KING : BoardSprite.BLACK_KING;
            }
            painter.drawImageAlpha((BitmapImage) sprites.get(sprite), x, y, alpha);
            if (i > 0) {
                // From the second draught on, an optional edge sprite is drawn over this draught
                // at the same position, chosen by the colour below and the colour of this draught.
                BoardSprite edge;
                if (previousWhite) {
                    edge = currentWhite ? BoardSprite.WHITE_ON_WHITE : BoardSprite.BLACK_ON_WHITE;
                } else {
                    edge = currentWhite ? BoardSprite.WHITE_ON_BLACK : BoardSprite.BLACK_ON_BLACK;
                }
                BitmapImage prevNextImage = (BitmapImage) sprites.get(edge);
                if (prevNextImage != null) {
                    painter.drawImage(prevNextImage, x, y);
                }
            }

            bitMask >>>= 1;
            previousWhite = currentWhite;
            // Steps up by the gap for this level in a tower of this height, matching the heights
            // the constructor stored in offsets.
            y -= getGap(i, whiteDraughts + blackDraughts);
        }
    }

    public void drawChars(int x, int y, String text, boolean onBoard, CanvasPainter painter) {
        BitmapImage charsImage;
        int padding;
        if (onBoard) {
            charsImage = (BitmapImage) sprites.get(BoardSprite.ONBOARD_CHARS);
            padding = onboardSpacing[0];
        } else {
            charsImage = (BitmapImage) sprites.get(BoardSprite.AROUND_BOARD_CHARS);
            padding = paddings[0];
        }
        // The strip holds 21 equal glyph cells: digits 0-9 in cells 0-9 and letters a-k in cells
        // 10-20.
        int charWidth = charsImage.getWidth() / 21;
        int charHeight = charsImage.getHeight();
        for (int i = 0; i < text.length(); i++) {
            // Case is ignored; characters outside 0-9 and a-k keep index -1 and are skipped
            // without advancing x. For example 'C' maps to cell 12, read from x = 12 * charWidth.
            char c = Character.toLowerCase(text.charAt(i));
            int index = -1;
            if (c >= 'a' && c <= 'k') {
                index = c - 'a' + 10;
            }
            if (c >= '0' && c <= '9') {
                index = c - '0';
            }
            if (index >= 0 && index < 21) {
                painter.drawImageRegion(
                    charsImage, x, y, charWidth, charHeight, index * charWidth, 0);
                x += charWidth + padding;
            }
        }
    }

    public int measureChars(String text, boolean onBoard) {
        BitmapImage charsImage;
        int padding;
        if (onBoard) {
            charsImage = (BitmapImage) sprites.get(BoardSprite.ONBOARD_CHARS);
            padding = onboardSpacing[0];
        } else {
            charsImage = (BitmapImage) sprites.get(BoardSprite.AROUND_BOARD_CHARS);
            padding = this.paddings[0];
        }
        int charWidth = charsImage.getWidth() / 21;
        // Each character counts charWidth plus the spacing, less one trailing spacing: cells 10
        // wide with spacing 2 make "12" 22 pixels wide. Every character of text counts, and empty
        // text gives minus the spacing.
        return (charWidth + padding) * text.length() - padding;
    }

    /** Gap behind the draught. */
    private int getGap(int level, int height) {
        // The top draught, a missing or too-short table, or a tower lower than gapTable[0] all use
        // defaultGap; otherwise the entry is picked by distance from the top and clamped to the
        // last entry. With table {3, 10, 8, 6} and height 5, level 3 gets gapTable[1] = 10, and
        // level 0, at distance 4, falls back to the last entry, 6.
        return level + 1 == height || gapTable == null ||
               gapTable.length < 2 || height < gapTable[0] ? defaultGap :
        height - level - 1 < gapTable.length ? gapTable[height - level - 1] :
            gapTable[gapTable.length - 1];
    }
    
}
