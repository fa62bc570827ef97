/*
 * Computes a rank for a board arrangement among all arrangements with the same total piece count,
 * for the variant kinds the constructor accepts. The constructor caches the cell indices, the edge
 * width and a binomial table, then builds a StateTable that lists every split of the pieces into
 * white and black men and kings, each with a starting offset. evaluate finds the layout's split,
 * ranks where each group of pieces sits using Accumulator objects, and folds those ranks into a
 * mixed-radix number added to that offset.
 */
package com.brasaren.android.jamaican;

/**
 * Ranks board positions with a fixed total number of pieces, using binomial coefficients.
 */
final class MoveCounter {
    private final int size;
    private final int[] indices;
    private final int boundary;
    /**
     * binomials[n][k] holds Assertions.binomial(n, k) for n up to the number of cells and k up to
     * size; StateTable reads it through its owner reference.
     */
    final long[][] binomials;

    private final StateTable table;

    private StateKey[] getStates() {
        return table.states;
    }

    MoveCounter(BoardMask board, int size) {
        BoardType type = board.type;
        Assertions.check(BoardMask.variantKindOf(type) == 0 || BoardMask.variantKindOf(type) == 3);
        Assertions.check(BoardMask.isSupported(type));
        Assertions.check(!BoardMask.isGiveaway(type));
        this.size = size;
        this.indices = MoveFormatter.getOccupiedIndices(board);
        this.boundary = MoveFormatter.countEdgeSquares(board);
        binomials = new long[indices.length + 1][];
        for (int n = 0; n <= indices.length; ++n) {
            binomials[n] = new long[size + 1];
            for (int k = 0; k <= size; ++k) {
                binomials[n][k] = Assertions.binomial(n, k);
            }
        }
        // Must come after the binomial table is filled, because the StateTable constructor calls
        // countPaths, which reads owner.binomials.
        table = new StateTable(this, board, size);
    }

    final long evaluate(int[] grid, BoardLayout layout) {
        Assertions.checkIntEquals(layout.getWhiteCount() + layout.getBlackCount(), size);
        StateKey[] keys = getStates();
        int tableIndex = 0;
        // Linear search for the StateKey whose four counts equal the layout's; its offset is the
        // rank of the first arrangement with that material.
        for (; tableIndex < keys.length; ++tableIndex) {
            StateKey key = keys[tableIndex];
            if (key.whiteMen == layout.whiteMen && key.whiteKings == layout.whiteKings &&
                key.blackMen == layout.blackMen && key.blackKings == layout.blackKings) {
                break;
            }
        }

        if (tableIndex >= keys.length) {
            Assertions.fail();
            tableIndex = 0;
        }
        long result = table.offsets[tableIndex];

        int whiteCount = layout.whiteMen + layout.whiteKings, blackCount = layout.blackMen + layout.blackKings;
        Assertions.check(whiteCount > 0);
        Assertions.check(blackCount > 0);
        Assertions.checkIntEquals(whiteCount + blackCount, size);

        // unplayedSize counts the cells between the two edge bands of width boundary;
        // unplayedWidth counts the cells not taken by men, over which the kings are ranked.
        int unplayedSize = indices.length - boundary * 2;
        int unplayedWidth = indices.length - layout.whiteMen - layout.blackMen;

        // Count edge pieces on each side
        int whiteCounters = 0;
        int blackCounters = 0;
        for (int i = 0; i < boundary; ++i) {
            if (grid[indices[i]] == 268435456) {
                ++whiteCounters;
            }
            if (grid[indices[indices.length - 1 - i]] == 25165824) {
                ++blackCounters;
            }
        }
        // Six groups are ranked separately: edge men in each band (p1, p2), other men in the
        // middle cells (s1, s2) and kings on cells free of men (width1, width2); each second group
        // ranges only over cells its partner leaves free.
        Accumulator p1 = new Accumulator(this, whiteCounters, boundary);
        Accumulator p2 = new Accumulator(this, blackCounters, boundary);
        Accumulator s1 = new Accumulator(this, layout.whiteMen - whiteCounters, unplayedSize);
        Accumulator s2 = new Accumulator(this, layout.blackMen - blackCounters, unplayedSize - s1.remaining);
        Accumulator width1 = new Accumulator(this, layout.whiteKings, unplayedWidth);
        Accumulator width2 = new Accumulator(this, layout.blackKings, unplayedWidth - layout.whiteKings);

        for (int i = 0; i < indices.length; ++i) {
            boolean edge = i < boundary;
            boolean pastEmpty = i >= indices.length - boundary;
            boolean moveEdge = false;
            boolean movePastEmpty = false;
            boolean moveS1 = false;
            boolean moveS2 = false;
            // Each cell calls advance on the group whose piece occupies it and bumps the index of
            // groups that could still have used it; a cell holding 0 bumps the edge or middle
            // groups covering it and both king groups.
            switch (grid[indices[i]]) {
                case 0:
                    moveEdge = true;
                    movePastEmpty = true;
                    moveS1 = true;
                    moveS2 = true;
                    ++width1.index;
                    ++width2.index;
                    break;
                case 25165824:
                    if (pastEmpty) {
                        p2.advance();
                    } else {
                        s2.advance();
                        moveS1 = true;
                    }
                    break;
                case 25165825:
                    moveEdge = true;
                    movePastEmpty = true;
                    moveS1 = true;
                    moveS2 = true;
                    ++width1.index;
                    width2.advance();
                    break;
                case 268435456:
                    if (edge) {
                        p1.advance();
                    } else {
                        s1.advance();
                    }
                    break;
                case 268435457:
                    moveEdge = true;
                    movePastEmpty = true;
                    moveS1 = true;
                    moveS2 = true;
                    width1.advance();
                    break;
                default:
                    Assertions.fail();
            }

            if (edge) {
                if (moveEdge) {
                    ++p1.index;
                }
            } else if (pastEmpty) {
                if (movePastEmpty) {
                    ++p2.index;
                }
            } else {
                if (moveS1) {
                    ++s1.index;
                }
                if (moveS2) {
                    ++s2.index;
                }
            }

        }

        // Every group must have consumed exactly the number of pieces it was given.
        Assertions.checkIntEquals(p1.remaining, 0);
        Assertions.checkIntEquals(p2.remaining, 0);
        Assertions.checkIntEquals(s1.remaining, 0);
        Assertions.checkIntEquals(s2.remaining, 0);
        Assertions.checkIntEquals(width1.remaining, 0);
        Assertions.checkIntEquals(width2.remaining, 0);

        int whiteRest = layout.whiteMen - whiteCounters;
        int blackRest = layout.blackMen - blackCounters;

        // Mixed-radix combination of the per-group ranks
        StateKey boundaryState = new StateKey(layout.whiteMen, layout.whiteKings, layout.blackMen, layout.blackKings);
        // With precedingOnly true, countPaths counts arrangements whose edge split comes before
        // (whiteCounters, blackCounters), so those rank first.
        long edgeTotal = table.countPaths(boundaryState, whiteCounters, blackCounters, true) + p1.total;
        // Each total is a digit whose radix is the binomial count of the group after it: with
        // boundary 2 and whiteCounters 1, the accumulated value is multiplied by binomials[2][1] =
        // 2 before edgeTotal and the state offset are added.
        return (((binomials[unplayedSize - whiteRest][blackRest]
                * (width1.total + binomials[unplayedWidth][layout.whiteKings] * width2.total) + s2.total)
                * binomials[unplayedSize][whiteRest] + s1.total)
                * binomials[boundary][blackCounters] + p2.total)
                * binomials[boundary][whiteCounters] + edgeTotal + result;
    }
}
