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
        for (int left = 0; left <= size; ++left) {
            for (int width = 1; width < size; ++width) {
                for (int e1 = 0; e1 <= Assertions.min(left, width); ++e1) {
                    int e2 = size - left - width + e1;
                    if (e2 >= 0) {
                        states.add(new StateKey(e1, width - e1, left - e1, e2));
                    }
                }
            }
        }
        Assertions.checkIntEquals(states.size(), (size + 1) * (size + 2) * (size + 3) / 6 - (size + 1) * 2);
        this.states = states.toArray(new StateKey[states.size()]);
        this.counts = new long[this.states.length];
        this.offsets = new long[this.states.length];

        this.margin = MoveFormatter.countEdgeSquares(mask);
        this.length = MoveFormatter.getOccupiedIndices(mask).length;
        for (int i = 0; i < counts.length; ++i) {
            StateKey key = this.states[i];
            counts[i] = countPaths(key, Assertions.min(key.left, margin),
                    Assertions.min(key.boardLeft, margin), false);
            offsets[i] = (i == 0) ? 0 : offsets[i - 1] + counts[i - 1];
        }
    }

    long countPaths(StateKey boundary, int whiteEdge, int blackEdge, boolean full) {
        int indexOfRight = length - boundary.left - boundary.boardLeft;
        long result = 0;
        for (int b1 = 0; b1 <= whiteEdge; ++b1) {
            int maxE2 = Assertions.min(boundary.boardLeft, margin);
            int replenished = boundary.left - b1;
            long subTotal = 0;
            for (int b2 = 0; b2 <= maxE2; ++b2) {
                // Stop at the given edge split when counting only the preceding ones
                if (full && b1 == whiteEdge && b2 == blackEdge) {
                    break;
                }
                subTotal += owner.binomials[margin][b2]
                        * owner.binomials[length - margin * 2 - replenished][boundary.boardLeft - b2];
            }
            subTotal *= owner.binomials[margin][b1]
                    * owner.binomials[length - margin * 2][replenished]
                    * owner.binomials[indexOfRight][boundary.width]
                    * owner.binomials[indexOfRight - boundary.width][boundary.boardWidth];
            result += subTotal;
        }
        return result;
    }
}
