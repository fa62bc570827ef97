/*
 * Holds one move's source and destination squares as four public, mutable row and column integers.
 */
package com.brasaren.android.jamaican;

public final class Move {
  public int fromRow, fromCol, toRow, toCol;
}
