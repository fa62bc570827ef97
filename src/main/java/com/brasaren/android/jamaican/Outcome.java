package com.brasaren.android.jamaican;

/**
 * The outcome of positions from tablebases, seen from the side to move.
 */
enum Outcome {

  /** Win for the side to move. */
  WIN,

  /** Draw position. */
  DRAW,

  /** Loss for the side to move. */
  LOSE,

  /** Draw or loss, not yet told apart. */
  DRAW_LOSE;
}
