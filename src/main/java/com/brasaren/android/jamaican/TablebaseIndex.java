package com.brasaren.android.jamaican;

/**
 * Keeps the reference for a wanted probe.
 */
final class TablebaseIndex {

  /** The file index. */
  final int fileIndex;

  /** The position index inside the file. */
  final long positionIndex;

  /**
   * fileIndex is the total piece count, which indexes the tablebase array.
   */
  TablebaseIndex(int fileIndex, long positionIndex) {
    this.fileIndex = fileIndex;
    this.positionIndex = positionIndex;
  }
}
