package com.brasaren.android.jamaican;

/**
 * Stores the scores of the candidate moves at the root.
 *
 * <p>{@link #entries} keep the deepest result per move, {@link #bestEntries} the deepest exact result per move.
 */
final class ScoreTable {

  /** The caller-specified maximum error in the scores. */
  final int tolerance;

  /** The current search depth. */
  int currentDepth = 2;

  /** The deepest entry per move. */
  final SearchEntry[] entries;

  /** The deepest exact entry per move. */
  final SearchEntry[] bestEntries;

  /** The moves taken by a worker at the current depth. */
  boolean[] busy;

  ScoreTable(int entriesCount, int tolerance) {
    this.tolerance = tolerance;
    entries = new SearchEntry[entriesCount];
    bestEntries = new SearchEntry[entriesCount];
    // Marks moves already taken at the current depth. It is replaced by a fresh array each time
    // the depth advances.
    busy = new boolean[entries.length];
  }

  /**
   * Returns -100000 when no reliable entry reaches minDepth, and callers treat that value as
   * having no bound yet.
   */
  final int bestScoreFrom(final int minDepth) {
    int bestScore = -100000;
    for (SearchEntry entry : entries)
      if (entry != null && entry.depth >= minDepth && entry.isReliable() && entry.score > bestScore)
        bestScore = entry.score;
    return bestScore;
  }

  final void store(final int index, final SearchEntry item) {
    final SearchEntry entry = entries[index];
    // On equal depth the newer result replaces the older one. Inexact items still go into entries,
    // but only exact ones reach bestEntries.
    if (entry == null || entry.depth <= item.depth)
      entries[index] = item;
    final SearchEntry bestItem = bestEntries[index];
    if (item.exact && (bestItem == null || bestItem.depth <= item.depth))
      bestEntries[index] = item;
  }
}
