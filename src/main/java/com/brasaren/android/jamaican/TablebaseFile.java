package com.brasaren.android.jamaican;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Access to a tablebase file stored as compressed blocks.
 */
public final class TablebaseFile {

  /** Contains the game type of the file. */
  final BoardType gameType;

  /** The number of pieces in all positions. */
  final int pieceCount;

  /** The number of positions in each block. */
  final int blockSize;

  /** The direct access to the file to read the compressed data. */
  final RandomFileReader reader;

  /** The offset of the initial compressed block, in the file. */
  private final long dataStart;

  /** The cumulative end offsets of the compressed blocks, relative to the data start. */
  private final long[] blockOffsets;

  /** Cached inflated blocks, or null when caching is disabled. */
  private final byte[][] blockCache;

  TablebaseBlock currentBlock;

  TablebaseBlock nextBlock;

  /**
   * Opens the file and reads its header.
   */
  TablebaseFile(File file, boolean cached) throws IOException {
    reader = new RandomFileReader(new RandomAccessFile(file, "r"));
    // On any header error the file is closed here, since the caller receives no object to close.
    try {
      int format = reader.read();
      int versionId = FormatVersion.version;
      // Header layout: format byte 3, game type ordinal, piece count, 2-byte block size, 4-byte
      // block count, then a 2-byte compressed size per block.
      if (format != 3) {
        throw new IOException("file format incompatible with the program version");
      }
      format = reader.read();
      if (format < 0 || format >= BoardType.values().length) {
        throw new IOException("Invalid format");
      }
      gameType = BoardType.values()[format];
      pieceCount = reader.read();
      if (pieceCount < 2) {
        throw new IOException("Invalid format");
      }
      blockSize = reader.readInt(2);
      if (blockSize <= 0) {
        throw new IOException("Invalid format");
      }
      int expectedBlocks = reader.readInt(4);
      // Blocks come in pairs, bit block and count block, so the count must be even.
      if (expectedBlocks <= 0 || expectedBlocks % 2 != 0 || expectedBlocks > (1 << 29) - 1) {
        throw new IOException("Invalid format");
      }
      blockOffsets = new long[expectedBlocks];
      for (int i = 0; i < blockOffsets.length; i++) {
        int compressedSize = reader.readInt(2);
        // Sizes 10, 20 and 5 give end offsets 10, 30 and 35.
        blockOffsets[i] = i == 0 ? compressedSize : compressedSize + blockOffsets[i - 1];
      }
      dataStart = reader.position;
      // The last end offset must reach exactly the end of the file.
      if (dataStart + blockOffsets[blockOffsets.length - 1] != reader.file.length()) {
        throw new IOException("Invalid format");
      }
      new MoveCounter(new BoardMask(gameType), pieceCount);
      blockCache = null;
    } catch (IOException e) {
      try {
        reader.file.close();
      } catch (IOException e2) {
        Logger.logUnexpected(e2);
      }
      throw e;
    }
  }

  /**
   * Reads a value of a probe.
   */
  final boolean probeValue(long positionIndex) throws IOException {
    // Only one block is kept current, so probes that fall in the same block read it once.
    int blockIndex = Assertions.toIntExact(positionIndex / blockSize) * 2;
    if (currentBlock == null || blockIndex != currentBlock.index) {
      currentBlock = loadBlock(blockIndex);
    }
    return getBit(Assertions.toIntExact(positionIndex % blockSize));
  }

  /**
   * Loads and inflates a block from the file.
   *
   * @param logicalIndex The index of the block.
   */
  TablebaseBlock loadBlock(int logicalIndex) throws IOException {
    byte[] data;
    if (blockCache == null || blockCache[logicalIndex] == null) {
      long startBlock;
      if (logicalIndex == 0) {
        startBlock = 0;
      } else {
        startBlock = blockOffsets[logicalIndex - 1];
      }
      // With ends 10, 30 and 35, block 1 starts at 10 and is 20 bytes long.
      int compressedSize = Assertions.toIntExact(blockOffsets[logicalIndex] - startBlock);
      reader.position = dataStart + startBlock;
      byte[] compressed = new byte[compressedSize];
      for (int i = 0; i < compressed.length; i++) {
        compressed[i] = (byte) reader.read();
      }
      data = Assertions.inflate(compressed);
      if (blockCache != null) {
        blockCache[logicalIndex] = data;
      }
    } else {
      data = blockCache[logicalIndex];
    }
    return new TablebaseBlock(logicalIndex, data);
  }

  /**
   * Retrieves a bit by offset inside the block.
   *
   * @param blockOffset The offset inside the block; bits are numbered starting with the MSB
   *        indexed with zero.
   */
  boolean getBit(int blockOffset) {
    // Offset 10 reads byte 1 with mask 32, the third bit from the top.
    return (currentBlock.data[blockOffset >>> 3]
        & Assertions.powerOfTwo(7 - (blockOffset & 7))) != 0;
  }
}
