package com.brasaren.android.jamaican;

/**
 * Keeps the computation state of a node from the search graph to determine the tablebase result.
 */
final class TablebaseNode {

  /** The location index in tablebase files. Null for positions where the game is over. */
  final TablebaseIndex index;

  /** The resulted outcome, null if not yet determined. */
  Outcome outcome;

  /** The child branches in the search, null if not yet determined. */
  TablebaseNode[] children;

  TablebaseNode(TablebaseIndex index) {
    this.index = index;
  }
}
