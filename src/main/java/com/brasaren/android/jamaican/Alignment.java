/*
 * Defines four alignment options: first, center, last, and fill.
 */
package com.brasaren.android.jamaican;

public enum Alignment
{
    FIRST, CENTER, LAST, FILL
}
