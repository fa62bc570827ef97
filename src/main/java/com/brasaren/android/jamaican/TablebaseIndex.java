package com.brasaren.android.jamaican;

/**
 * Keeps the reference for a wanted probe.
 */
final class TablebaseIndex {

  /** The file index. */
  final int blockIndex;

  /** The position index inside the file. */
  final long offset;

  TablebaseIndex(int file, long block) {
    blockIndex = file;
    offset = block;
  }
}
