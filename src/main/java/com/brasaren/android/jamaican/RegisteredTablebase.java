package com.brasaren.android.jamaican;

import java.io.File;

public final class RegisteredTablebase {

  /**
   * File path.
   */
  final File file;

  /**
   * The game type.
   */
  final BoardType gameType;

  /**
   * The number of pieces in each position.
   */
  final int pieceCount;

  RegisteredTablebase(File file, int version, BoardType gameType,
      int pieceCount) {
    this.file = file;
    this.gameType = gameType;
    this.pieceCount = pieceCount;
  }
}
