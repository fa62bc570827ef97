package com.brasaren.android.jamaican;

/**
 * Keeps an uncompressed block.
 */
final class TablebaseBlock {

  /** The block index in the file. */
  final int index;

  /** The inflated block data. */
  final byte[] data;

  TablebaseBlock(int index, byte[] data) {
    this.index = index;
    this.data = data;
  }
}
