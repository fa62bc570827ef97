/*
 * Enumerates every split of size pieces into white men, white kings, black men and black kings
 * with both colors present, and stores for each split how many arrangements it has and the offset
 * where its ranks begin. MoveCounter ranks a position by adding its split's offset to a rank
 * within that split, and countPaths serves both this table and MoveCounter.evaluate.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;

final class StateTable {
    private MoveCounter owner;
    final StateKey[] states;
    final long[] counts;
    final long[] offsets;
    private final int margin;
    private final int length;

    StateTable(MoveCounter owner, BoardMask mask, int size) {
        this.owner = owner;
        List<StateKey> states = new ArrayList<StateKey>();
        for (int menCount = 0; menCount <= size; ++menCount) {
            for (int whiteCount = 1; whiteCount < size; ++whiteCount) {
                for (int whiteMen = 0; whiteMen <= Assertions.min(menCount, whiteCount); ++whiteMen) {
                    int blackKings = size - menCount - whiteCount + whiteMen;
                    if (blackKings >= 0) {
                        states.add(new StateKey(whiteMen, whiteCount - whiteMen, menCount - whiteMen, blackKings));
                    }
                }
            }
        }
        // Check on the enumeration: for size 2 this gives 10 - 6 = 4 splits.
        Assertions.checkIntEquals(states.size(), (size + 1) * (size + 2) * (size + 3) / 6 - (size + 1) * 2);
        this.states = states.toArray(new StateKey[states.size()]);
        this.counts = new long[this.states.length];
        this.offsets = new long[this.states.length];

        this.margin = MoveFormatter.countEdgeSquares(mask);
        this.length = MoveFormatter.getOccupiedIndices(mask).length;
        for (int i = 0; i < counts.length; ++i) {
            StateKey key = this.states[i];
            counts[i] = countPaths(key, Assertions.min(key.whiteMen, margin),
                    Assertions.min(key.blackMen, margin), false);
            // offsets are running sums of counts, so split i owns ranks offsets[i] through
            // offsets[i] + counts[i] - 1.
            offsets[i] = (i == 0) ? 0 : offsets[i - 1] + counts[i - 1];
        }
    }

    long countPaths(StateKey boundary, int whiteEdge, int blackEdge, boolean precedingOnly) {
        int kingSquares = length - boundary.whiteMen - boundary.blackMen;
        long result = 0;
        // Sums, over edge men counts b1 and b2, the ways to place edge men, other men in the
        // middle cells and kings on cells left by men; precedingOnly stops at the given split, so
        // only earlier splits are counted.
        for (int b1 = 0; b1 <= whiteEdge; ++b1) {
            int maxE2 = Assertions.min(boundary.blackMen, margin);
            int replenished = boundary.whiteMen - b1;
            long subTotal = 0;
            for (int b2 = 0; b2 <= maxE2; ++b2) {
                // Stop at the given edge split when counting only the preceding ones
                if (precedingOnly && b1 == whiteEdge && b2 == blackEdge) {
                    break;
                }
                subTotal += owner.binomials[margin][b2]
                        * owner.binomials[length - margin * 2 - replenished][boundary.blackMen - b2];
            }
            subTotal *= owner.binomials[margin][b1]
                    * owner.binomials[length - margin * 2][replenished]
                    * owner.binomials[kingSquares][boundary.whiteKings]
                    * owner.binomials[kingSquares - boundary.whiteKings][boundary.blackKings];
            result += subTotal;
        }
        return result;
    }
}
