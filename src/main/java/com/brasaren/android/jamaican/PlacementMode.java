/*
 * Lists where placement happens: nowhere, on the board, or around it.
 */
package com.brasaren.android.jamaican;

public enum PlacementMode
{
    NONE,
    ON_BOARD,
    AROUND_BOARD,
}
