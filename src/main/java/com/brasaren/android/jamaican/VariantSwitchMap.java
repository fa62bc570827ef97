/*
 * Fills boardTypeMap with 1 to N, one entry per BoardType value; playableLayoutMap is fixed at 1,
 * 2, 3.
 */
package com.brasaren.android.jamaican;

final class VariantSwitchMap {

    static final int[] boardTypeMap = new int[BoardType.values().length];

    static final int[] playableLayoutMap = {1, 2, 3};

    static {
        for (int i = 0; i < boardTypeMap.length; ++i) {
            boardTypeMap[i] = i + 1;
        }
    }
}
