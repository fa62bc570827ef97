/*
 * Sums differences of entries from the owner's binomials table, one per advance call, chosen by
 * the current index, the previous index and the remaining count.
 */
package com.brasaren.android.jamaican;

final class Accumulator {
    int index;

    private MoveCounter owner;

    private int lastIndex;
    int remaining;
    private int capacity;
    long total;

    Accumulator(MoveCounter owner, int remaining, int capacity) {
        this.owner = owner;
        this.lastIndex = -1;
        this.remaining = remaining;
        this.capacity = capacity;
    }

    final void advance() {
        if (lastIndex < 0) {
            // The first call measures from the full capacity; later calls start just past
            // lastIndex, so index must exceed lastIndex or a table lookup index goes negative.
            total = rangeSum(capacity, remaining, index);
        } else {
            total += rangeSum(capacity - lastIndex - 1,
                    remaining,
                    index - lastIndex - 1);
        }
        lastIndex = index;
        ++index;
        --remaining;
    }

    private long rangeSum(int range, int take, int offset) {
        return owner.binomials[range][take] - owner.binomials[range - offset][take];
    }
}
