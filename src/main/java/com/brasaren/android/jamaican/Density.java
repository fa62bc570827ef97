package com.brasaren.android.jamaican;

/** Fill modes of a {@link SlicedDrawable}; 0 selects nine-slice drawing. */
public interface Density {
    int FIT = 1, STRETCH = 2, TILE = 3, ORIGIN = 4, BACKGROUND = STRETCH;
}
