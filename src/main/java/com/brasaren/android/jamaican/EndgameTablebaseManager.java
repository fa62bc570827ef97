/*
 * Registers compressed endgame tablebase files and answers queries about positions from them.
 * loadFiles reads each file's header, rejects a second file with the same game type and piece
 * count, and closes it again. It also sizes the per-piece-count slot arrays. Before each query,
 * switchVariant reopens the registered files for the position's game type into those slots. probe
 * reads the single stored bit for a position, and computeResult builds a small move tree on the
 * shared MessageCodec.encoderBuffer under its lock to pick the winning or drawing moves. An
 * IOException while reading closes and deregisters the open files before it is rethrown.
 */
package com.brasaren.android.jamaican;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the machinery to query the files storing the endgame databases, often referred to as
 * 'endgame tablebases'.
 */
public final class EndgameTablebaseManager {

  /** Keeps the registered endgame databases, compressed tablebase files. */
  public final List registeredFiles = new ArrayList<>();

  /** Identifies the variant currently used. */
  public BoardType variant;

  /**
   * The compressed endgame databases indexed according to the total piece count. May be null, if
   * not enabled.
   */
  public TablebaseFile[] tablebases;

  /** The readers used to translate positions into location indexes. */
  public MoveCounter[] readers;

  /**
   * Registers all the endgame tablebase files for the user to use.
   *
   * @param files The supplied files.
   * @return A list of all files that could not be registered.
   */
  public final List loadFiles(List files) {
    Assertions.checkNotNull(files);
    // Files can be loaded only while tablebases is still null, so this must run once, before any
    // probe or computeResult call.
    Assertions.checkIsNull(tablebases);
    List invalids = new ArrayList();
    int maxPieceCount = 0;
    for (File rawFile : (List<File>) files) {
      TablebaseFile readFile = null;
      String filePath = rawFile.getAbsolutePath();
      try {
        readFile = new TablebaseFile(rawFile, false);
        RegisteredTablebase conflict =
            findEntry(readFile.gameType, readFile.pieceCount);
        if (conflict == null) {
          Logger.logInfo(Assertions.format(
              "Registered endgames tablebase file %s: game type = %s, pieces count = %s", filePath,
              LocalizedStrings.getGameTypeName(readFile.gameType), readFile.pieceCount));
          registeredFiles
              .add(new RegisteredTablebase(rawFile, FormatVersion.version, readFile.gameType, readFile.pieceCount));
          maxPieceCount = Assertions.max(maxPieceCount, readFile.pieceCount);
        } else {
          Logger.logError(Assertions.format("Conflict between two endgames files: %s, %s", filePath,
              conflict.file.getAbsolutePath()));
          invalids.add(rawFile);
        }
      } catch (IOException e) {
        Logger.logException(Assertions.format("Error while loading endgames tablebase %s", filePath),
            e);
        invalids.add(rawFile);
      } finally {
        if (readFile != null) {
          try {
            // Only the header was needed here, so each file is closed right away; switchVariant
            // reopens it later.
            readFile.reader.file.close();
          } catch (IOException e2) {
            Logger.logUnexpected(e2);
          }
        }
      }
    }
    // The slots are indexed directly by total piece count. For example, files for 4 and 6 pieces
    // give arrays of length 7, and slots 0 to 6 stay null until switchVariant fills them.
    tablebases = new TablebaseFile[maxPieceCount + 1];
    readers = new MoveCounter[maxPieceCount + 1];
    return invalids;
  }

  /**
   * Probes the tablebases for the position. Returns null if the position is not covered by the
   * loaded tablebases.
   */
  public final Boolean probe(Envelope endgame) throws IOException {
    Assertions.checkNotNull(endgame);
    Assertions.checkSame(endgame.getResult(), GameResult.UNCOMPLETED);
    Boolean result = null;
    if (tablebases != null) {
      switchVariant(endgame.getGameType());
      BoardLayout pieceCounts = endgame.getPieceCounts();
      // The total number of pieces on the board chooses which file holds the position.
      int totalIndex = pieceCounts.getWhiteCount() + pieceCounts.getBlackCount();
      if (totalIndex < tablebases.length && tablebases[totalIndex] != null) {
        TablebaseFile file = tablebases[totalIndex];
        MoveCounter reader = readers[totalIndex];
        long index;
        if (endgame.isWhiteToMove()) {
          index = reader.evaluate(endgame.squares, pieceCounts);
        } else {
          // With black to move, the board is inverted and the piece counts are swapped, so the
          // position is indexed from the mover's side as in locateIndex.
          BoardLayout swapped =
              MoveFormatter.swapSides(pieceCounts);
          index = reader.evaluate(endgame.getInvertedSquares(), swapped);
        }
        try {
          // The stored bit is the answer. resolveOutcome reads a set bit as a win for the side to
          // move and a clear bit as a draw or loss.
          result = file.probeValue(index);
        } catch (IOException e) {
          closeAll(true);
          throw e;
        }
      }
    }
    return result;
  }

  /**
   * Returns the result of the position together with its best moves. Returns null if the position
   * is not covered by the loaded tablebases.
   */
  public final TablebaseResult computeResult(Envelope endgame)
      throws IOException {
    Assertions.checkNotNull(endgame);
    Assertions.checkSame(endgame.getResult(), GameResult.UNCOMPLETED);
    TablebaseResult result = null;
    if (tablebases != null) {
      switchVariant(endgame.getGameType());
      try {
        TablebaseNode root;
        // encoderBuffer is shared static state. The lock is held while it is loaded, changed and
        // walked by buildTree and resolveOutcome.
        synchronized (MessageCodec.lock) {
          MessageCodec.encoderBuffer.loadGame(endgame.getGameType(), endgame.getPosition());
          if (!MessageCodec.encoderBuffer.isWhiteToMove()) {
            MessageCodec.encoderBuffer.switchSide();
          }
          BoardLayout pieceCounts = MessageCodec.encoderBuffer.getPieceCounts();
          int totalIndex = pieceCounts.getWhiteCount() + pieceCounts.getBlackCount();
          // Piece counts with no file, and positions where one side has no pieces, are not
          // covered, so they return null.
          if (totalIndex >= tablebases.length || tablebases[totalIndex] == null
              || pieceCounts.getWhiteCount() == 0 || pieceCounts.getBlackCount() == 0) {
            return null;
          }
          // A won root needs depth 2, because proving a child lost needs its own children.
          // Otherwise depth 1 is enough to classify each move. The first resolveOutcome pass only
          // uses the block already in memory and reads nothing from disk.
          root = buildTree(probeIndex(locateIndex(MessageCodec.encoderBuffer,
              pieceCounts)) ? 2 : 1);
          resolveOutcome(root, false);
        }
        if (root.outcome == Outcome.WIN) {
          TablebaseIndex winIndex = root.index;
          TablebaseFile file = tablebases[winIndex.fileIndex];
          long positionIndex = winIndex.positionIndex;
          // Block numbers are doubled. The even block holds the result bits, and the odd block
          // after it holds one rank byte per winning position. Example: with blockSize 1000,
          // position 2500 gives block 4 and bit 500.
          int winBlockIndex = Assertions.toIntExact(positionIndex / file.blockSize) * 2;
          // getBit reads currentBlock, so the even block must be loaded before the set bits are
          // counted.
          if (file.currentBlock == null || winBlockIndex != file.currentBlock.index) {
            file.currentBlock = file.loadBlock(winBlockIndex);
          }
          int winBitIndex = Assertions.toIntExact(positionIndex % file.blockSize);
          int winByteIndex = 0;
          // Counting set bits before winBitIndex gives this winning position's byte offset in the
          // odd block. For example, 3 set bits before bit 500 give byte 3.
          for (int i = 0; i < winBitIndex; i++) {
            if (file.getBit(i)) {
              winByteIndex++;
            }
          }
          winBlockIndex++;
          if (file.nextBlock == null || winBlockIndex != file.nextBlock.index) {
            file.nextBlock = file.loadBlock(winBlockIndex);
          }
          // Rank of the winning move among the children that are lost for the opponent.
          int winCount = file.nextBlock.data[winByteIndex];
          if (winCount < 0) {
            // Java bytes are signed, so a stored 253 reads as -3 and is brought back into 0..255
            // here.
            winCount += 256;
          }
          int i = 0;
          while (i < root.children.length) {
            TablebaseNode child = root.children[i];
            if (child.outcome == null) {
              // An undecided child is resolved by letting resolveOutcome load exactly one more
              // block. The check asserts that this permission was used.
              Assertions.check(!resolveOutcome(root, true));
            }
            Outcome outcome = child.outcome;
            Assertions.checkNotNull(outcome);
            if (outcome == Outcome.DRAW_LOSE) {
              // Decide the child from its own children, which must be resolved.
              Assertions.checkNotNull(child.children);
              boolean hadUnknown = false;
              int losingCount = 0;
              for (TablebaseNode subChild : child.children) {
                if (subChild.outcome == null) {
                  hadUnknown = true;
                } else if (subChild.outcome == Outcome.WIN) {
                  // A grandchild that is a win for the original mover is a loss for the opponent
                  // in that line, and this count tracks them.
                  losingCount++;
                } else if (subChild.outcome == Outcome.DRAW
                    || subChild.outcome == Outcome.DRAW_LOSE) {
                  outcome = Outcome.DRAW;
                  break;
                }
              }
              if (losingCount == child.children.length) {
                outcome = Outcome.LOSE;
              }
              if (outcome == Outcome.DRAW_LOSE) {
                // Still undecided: load one more block and examine the same child again.
                Assertions.check(hadUnknown);
                Assertions.check(!resolveOutcome(root, true));
                // The loop continues without incrementing i, so the same child is examined again
                // after one more block is loaded.
                continue;
              }
            }
            child.outcome = outcome;
            // Once a child is decided, its subtree is no longer read and is dropped.
            child.children = null;
            if (outcome == Outcome.LOSE) {
              // winCount is a zero-based rank among the lost children in move order. With winCount
              // 2, the third LOSE child is chosen.
              if (winCount == 0) {
                result = new TablebaseResult(endgame.isWhiteToMove() ? GameResult.WHITE_WINS
                    : GameResult.BLACK_WINS, toSortedMoves(endgame, Collections.singletonList(i)));
                break;
              }
              winCount--;
            }
            i++;
          }
          if (result == null) {
            // A won position must have a winning move.
            Assertions.fail();
          }
        } else {
          // Moves keeping the draw; if there is none, the position is lost.
          List optimal = new ArrayList();
          // The root is not a win here. Children that are a draw or a draw-or-loss for the
          // opponent keep at least the draw.
          for (int i = 0; i < root.children.length; i++) {
            TablebaseNode child = root.children[i];
            if (child.outcome == null) {
              Assertions.check(!resolveOutcome(root, true));
              Assertions.checkNotNull(child.outcome);
            }
            if (child.outcome == Outcome.DRAW || child.outcome == Outcome.DRAW_LOSE) {
              optimal.add(i);
            }
          }
          // When no move keeps the draw, every move leads to a win for the opponent, so the
          // position is lost and the move list is empty.
          if (optimal.isEmpty()) {
            result = new TablebaseResult(
                endgame.isWhiteToMove() ? GameResult.BLACK_WINS : GameResult.WHITE_WINS,
                optimal);
          } else {
            result = new TablebaseResult(GameResult.DRAW, toSortedMoves(endgame, optimal));
          }
        }
      } catch (PdnException e) {
        Logger.logUnexpected(e);
        result = null;
      } catch (IOException e) {
        closeAll(true);
        throw e;
      }
    }
    return result;
  }

  /**
   * Move indexes from the side-switched buffer are used as-is when white is to move. Otherwise the
   * original position is reloaded, each index is mapped through findBestMoveIndex, and the mapped
   * indexes are sorted.
   */
  private static List toSortedMoves(Envelope endgame, List moveIndexes) throws PdnException {
    List result = moveIndexes;
    if (!endgame.isWhiteToMove()) {
      result = new ArrayList();
      synchronized (MessageCodec.lock) {
        MessageCodec.encoderBuffer.loadGame(endgame.getGameType(), endgame.getPosition());
        for (int mirroredIndex : (List<Integer>) moveIndexes) {
          result.add(MessageCodec.encoderBuffer.findBestMoveIndex(mirroredIndex));
        }
      }
      Collections.sort(result);
    }
    return result;
  }

  /**
   * Plays each legal move on the buffer, recurses or records a leaf, then calls goBack. The buffer
   * is therefore back at the starting position when the root's own index is located.
   */
  private TablebaseNode buildTree(int depth) {
    int moveCount = MessageCodec.encoderBuffer.countPositions();
    TablebaseNode[] nodes = new TablebaseNode[moveCount];
    for (int i = 0; i < moveCount; i++) {
      MessageCodec.encoderBuffer.addMove(MessageCodec.encoderBuffer.notationAt(i, true));
      GameResult result = MessageCodec.encoderBuffer.getResult();
      if (result == GameResult.UNCOMPLETED) {
        if (depth == 1) {
          // Leaf node: only its location in the tablebase files is kept.
          nodes[i] = new TablebaseNode(
              locateIndex(MessageCodec.encoderBuffer, MessageCodec.encoderBuffer.getPieceCounts()));
        } else {
          nodes[i] = buildTree(depth - 1);
        }
      } else {
        // Resolve immediately the endgame result.
        boolean whiteToMove = MessageCodec.encoderBuffer.isWhiteToMove();
        Outcome outcome;
        switch (result) {
         case WHITE_WINS:
           // Outcomes are seen from the side to move after the move. If white is to move and white
           // has won, the node is WIN.
           outcome = whiteToMove ? Outcome.WIN : Outcome.LOSE;
           break;
         case BLACK_WINS:
           outcome = whiteToMove ? Outcome.LOSE : Outcome.WIN;
           break;
         case DRAW:
           outcome = Outcome.DRAW;
           break;
         default:
           Assertions.fail();
           continue;
        }
        nodes[i] = new TablebaseNode(null);
        // Finished games get their outcome at once, so resolveOutcome never reaches their null
        // index.
        nodes[i].outcome = outcome;
      }
      MessageCodec.encoderBuffer.goBack();
    }
    TablebaseNode root =
        new TablebaseNode(locateIndex(MessageCodec.encoderBuffer, MessageCodec.encoderBuffer
            .getPieceCounts()));
    root.children = nodes;
    return root;
  }

  /**
   * Resolves the nodes whose block is already loaded. If mayLoad is set, one node needing a new
   * block may be resolved too; returns whether that permission is still unused.
   */
  private boolean resolveOutcome(TablebaseNode root, boolean mayLoad) throws IOException {
    // Nodes are visited depth first, and the unused load permission is passed along and returned.
    // Example: current block 0, mayLoad true, and two nodes in blocks 0 and 4. The first node is
    // resolved from block 0, the second loads block 4, and false is returned.
    if (root.outcome == null) {
      TablebaseIndex index = root.index;
      TablebaseFile file = tablebases[index.fileIndex];
      long positionIndex = index.positionIndex;
      int blockIndex = Assertions.toIntExact(positionIndex / file.blockSize) * 2;
      boolean loadedCurrent =
          file.currentBlock != null && blockIndex == file.currentBlock.index;
      if (loadedCurrent || mayLoad) {
        if (!loadedCurrent) {
          mayLoad = false;
        }
        // One bit cannot tell a draw from a loss, so a clear bit only gives DRAW_LOSE.
        root.outcome = probeIndex(root.index) ? Outcome.WIN : Outcome.DRAW_LOSE;
      }
    }
    if (root.children != null) {
      for (TablebaseNode child : root.children) {
        mayLoad = resolveOutcome(child, mayLoad);
      }
    }
    return mayLoad;
  }

  private TablebaseIndex locateIndex(Envelope endgame, BoardLayout pieceCounts) {
    int totalIndex = pieceCounts.getWhiteCount() + pieceCounts.getBlackCount();
    MoveCounter reader = readers[totalIndex];
    long index;
    if (endgame.isWhiteToMove()) {
      index = reader.evaluate(endgame.squares, pieceCounts);
    } else {
      BoardLayout swapped = MoveFormatter.swapSides(pieceCounts);
      index = reader.evaluate(endgame.getInvertedSquares(), swapped);
    }
    // The file index is the total piece count, matching the slot layout of tablebases and readers.
    return new TablebaseIndex(totalIndex, index);
  }

  private boolean probeIndex(TablebaseIndex index) throws IOException {
    TablebaseFile file = tablebases[index.fileIndex];
    return file.probeValue(index.positionIndex);
  }

  /**
   * Closes all open tablebase files. If deregister is set, their registrations are removed too.
   */
  public void closeAll(boolean deregister) {
    // variant stays null until switchVariant has opened files, so no slots are walked before then.
    if (variant != null) {
      for (int i = 0; i < tablebases.length; i++) {
        TablebaseFile file = tablebases[i];
        if (file != null) {
          try {
            file.reader.file.close();
          } catch (IOException e) {
            Logger.logUnexpected(e);
          }
          // Cleared slots let a later switchVariant fill them again without tripping its null
          // check.
          tablebases[i] = null;
          readers[i] = null;
          if (deregister) {
            // The registration is found by the current variant and the file's piece count.
            RegisteredTablebase entry = findEntry(variant, file.pieceCount);
            registeredFiles.remove(entry);
          }
        }
      }
    }
  }

  /**
   * Switches to the endgames specific to this variant, opening the files registered for it.
   */
  private void switchVariant(BoardType gameType) throws IOException {
    // Files are reopened only when the game type changes; repeated queries for one variant reuse
    // the open files.
    if (tablebases != null && tablebases.length != 0 && this.variant != gameType) {
      closeAll(false);
      variant = gameType;
      BoardMask mask = new BoardMask(gameType);
      for (RegisteredTablebase entry : (List<RegisteredTablebase>) registeredFiles) {
        if (entry.gameType == gameType) {
          TablebaseFile file = new TablebaseFile(entry.file, false);
          int totalIndex = file.pieceCount;
          // loadFiles rejected duplicate game type and piece count pairs, so each slot is filled
          // at most once.
          Assertions.checkIsNull(tablebases[totalIndex]);
          tablebases[totalIndex] = file;
          readers[totalIndex] = new MoveCounter(mask, totalIndex);
        }
      }
    }
  }

  /**
   * Linear search returning the first registration with this game type and piece count, or null if
   * there is none.
   */
  private RegisteredTablebase findEntry(BoardType gameType, int pieceCount) {
    for (RegisteredTablebase entry : (List<RegisteredTablebase>) registeredFiles) {
      if (entry.gameType == gameType && entry.pieceCount == pieceCount) {
        return entry;
      }
    }
    return null;
  }
}
