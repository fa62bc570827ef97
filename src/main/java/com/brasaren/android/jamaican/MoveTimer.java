package com.brasaren.android.jamaican;

/** Score tolerance of the computer's move choice, letting it vary its openings. */
final class MoveTimer {

  /** Returns the tolerance for the move number (-1 for a given position). */
  static int tolerance(BoardType variant, int moveNumber) {
    // Tolerance 2 for move numbers 0 to 9, otherwise 0, including -1. The variant does not affect
    // the result.
    return moveNumber >= 0 && moveNumber < 10 ? 2 : 0;
  }
}
