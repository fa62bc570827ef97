package com.brasaren.android.jamaican;

import java.util.List;

/**
 * Keeps the result of the endgames tablebase probes.
 */
public final class TablebaseResult {

  /**
   * The moves to play: the drawing moves for a draw, the winning move for a win, empty for a loss.
   */
  public final List moves;

  TablebaseResult(GameResult state, List moves) {
    // Both arguments must be non-null; moves is kept as given, not copied.
    Assertions.checkNotNull(state);
    Assertions.checkNotNull(moves);
    this.moves = moves;
  }
}
