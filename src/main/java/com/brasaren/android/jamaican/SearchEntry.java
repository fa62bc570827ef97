package com.brasaren.android.jamaican;

/**
 * A search result for one candidate move.
 *
 * <table summary="">
 * <tr><td><i>exact</i></td><td>True if the result may be used to choose the final move.</td></tr>
 * <tr><td><i>depth</i></td><td>The search depth of the result.</td></tr>
 * <tr><td><i>threshold</i></td><td>The score at or above which the result counts as reliable.</td></tr>
 * <tr><td><i>score</i></td><td>The score from the search.</td></tr>
 * <tr><td><i>moves</i></td><td>The principal variation found by the search.</td></tr>
 * </table>
 */
final class SearchEntry {

  final boolean exact;
  final int depth;
  private int threshold;
  final int score;
  final int[] moves;

  SearchEntry(boolean exact, int depth, int threshold, int limit, int score, int[] moves) {
    this.exact = exact;
    this.depth = depth;
    this.threshold = threshold;
    this.score = score;
    this.moves = moves;
  }

  final boolean isMate() {
    return Assertions.absolute(score) > 99900;
  }

  final boolean isReliable() {
    return score >= threshold;
  }
}
