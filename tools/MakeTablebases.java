package com.brasaren.android.jamaican;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds the Jamaican endgame databases (2, 3 and 4 pieces, plus the 25-piece placeholder) in the
 * format TablebaseFile reads, with the app's own board, MoveCounter index and move order.
 *
 * <p>Usage (after compiling the main classes to target/classes; the board classes need the Android
 * jar on the class path, ANDROID_ALL = the android-all jar of the pom in the local Maven repository):
 * javac -cp target/classes -d target/tools tools/MakeTablebases.java
 * java -cp target/classes:target/tools:$ANDROID_ALL com.brasaren.android.jamaican.MakeTablebases src/main/res/raw
 * It takes about two minutes on two cores.
 *
 * <p>A position is solved as white to move. Its value is 0 for a draw, d > 0 for a win in d plies
 * and -1 - d for a loss in d plies. A child (black to move) is looked up through its colour-swapped
 * twin, as EndgameTablebaseManager does.
 */
public final class MakeTablebases {

  static final BoardType TYPE = BoardType.JAMAICAN;
  static final int MAX_PIECES = 4;
  /**
   * The header stores this in two bytes, so it must stay at most 65535. A value of 32768 gives
   * 4096 bytes of WIN bits per block.
   */
  static final int BLOCK_SIZE = 32768;
  /**
   * This is the number of positions per work unit. children and starts are indexed by p / CHUNK,
   * and the offsets within them by p % CHUNK.
   */
  static final int CHUNK = 4096;
  /**
   * The array is indexed by the 2-bit kind of enumerate: 0 white man, 1 white king, 2 black man, 3
   * black king.
   */
  static final int[] PIECES = {268435456, 268435457, 25165824, 25165825};

  static int[] indices;
  static int boundary;
  static final MoveCounter[] counters = new MoveCounter[MAX_PIECES + 1];
  static final int[][] values = new int[MAX_PIECES + 1][];

  public static void main(String[] args) throws Exception {
    File dir = new File(args.length > 0 ? args[0] : "src/main/res/raw");
    BoardMask mask = new BoardMask(TYPE);
    indices = MoveFormatter.getOccupiedIndices(mask);
    boundary = MoveFormatter.countEdgeSquares(mask);
    // Tables are built from 2 pieces up. A capture leads into a smaller table, and expand needs
    // that table's values[size] solved already.
    for (int n = 2; n <= MAX_PIECES; n++) {
      long start = System.currentTimeMillis();
      counters[n] = new MoveCounter(mask, n);
      // The first pass counts and the second fills codes by MoveCounter index. An index outside
      // 0..total-1 throws, and a repeated one fails the check.
      int total = enumerate(n, null);
      int[] codes = new int[total];
      enumerate(n, codes);
      // This rounds up: 10000 positions give 3 chunks.
      int[][] children = new int[(total + CHUNK - 1) / CHUNK][];
      int[][] starts = new int[children.length][];
      expand(n, codes, children, starts);
      int[] vals = solve(n, total, children, starts);
      values[n] = vals;
      write(new File(dir, "tb" + n + ".bin"), n, vals, children, starts);
      System.out.println(n + " pieces: " + total + " positions, "
          + (System.currentTimeMillis() - start) + " ms");
    }
    // Placeholder: a header declaring 25 pieces with two empty blocks; never probed.
    OutputStream out = new FileOutputStream(new File(dir, "tb25.bin"));
    // This uses the header layout of write: version 3, type, 25 pieces, block size 0xFFFF, a
    // little-endian block count of 2, then two block lengths of 0.
    out.write(new byte[] {3, (byte) TYPE.ordinal(), 25, (byte) 0xFF, (byte) 0xFF, 2, 0, 0, 0,
        0, 0, 0, 0});
    out.close();
  }

  /**
   * Counts the placements of n pieces or, given the array, lists each by its index (7 bits a
   * piece: square and kind), checking that the index is a bijection.
   */
  static int enumerate(int n, int[] codes) {
    boolean[] seen = codes == null ? null : new boolean[codes.length];
    int[] grid = new int[196];
    int[] squares = new int[n];
    int found = 0;
    for (int i = 0; i < n; i++) {
      // squares holds an ascending combination of slots, starting at 0..n-1. The step at the end
      // of the loop moves it to the next combination in lexicographic order.
      squares[i] = i;
    }
    while (true) {
      // Each piece takes two bits of kind, so every combination gets 4^n assignments.
      for (int kinds = 0; kinds < (1 << (2 * n)); kinds++) {
        int whiteMen = 0, whiteKings = 0, blackMen = 0, blackKings = 0;
        boolean valid = true;
        int code = 0;
        for (int i = 0; i < n && valid; i++) {
          int kind = (kinds >> (2 * i)) & 3;
          int s = squares[i];
          if (kind == 0) {
            whiteMen++;
            // White men are kept out of the last boundary slots, and black men out of the first.
            valid = s < indices.length - boundary;
          } else if (kind == 1) {
            whiteKings++;
          } else if (kind == 2) {
            blackMen++;
            valid = s >= boundary;
          } else {
            blackKings++;
          }
          // Each piece takes 7 bits, slot << 2 | kind, so slots must stay below 32. A black man on
          // slot 5 gives 22, and four pieces use 28 bits.
          code |= (s << 2 | kind) << (7 * i);
        }
        if (!valid || whiteMen + whiteKings == 0 || blackMen + blackKings == 0) {
          continue;
        }
        found++;
        if (codes == null) {
          continue;
        }
        for (int i = 0; i < n; i++) {
          grid[indices[squares[i]]] = PIECES[(kinds >> (2 * i)) & 3];
        }
        int index = (int) counters[n].evaluate(grid, new BoardLayout(whiteMen, whiteKings, false, 0,
            0, blackMen, blackKings, false, 0, 0));
        // The squares are cleared again so the grid is empty for the next placement.
        for (int i = 0; i < n; i++) {
          grid[indices[squares[i]]] = 0;
        }
        Assertions.check(!seen[index]);
        seen[index] = true;
        codes[index] = code;
      }
      int i = n - 1;
      // The last combination has squares[i] == indices.length - n + i for every i. With 5 slots
      // and 2 pieces, that is (3, 4), after (0, 1), (0, 2) ... (2, 4).
      while (i >= 0 && squares[i] == indices.length - n + i) {
        i--;
      }
      if (i < 0) {
        break;
      }
      squares[i]++;
      for (int j = i + 1; j < n; j++) {
        squares[j] = squares[j - 1] + 1;
      }
    }
    return found;
  }

  /**
   * Sets the white-to-move position of the code on the board. The board's own refresh after a
   * change of squares (private, as loadPosition parses text) is called directly, for speed.
   */
  static void setPosition(Envelope board, int n, int code, Method refresh) throws Exception {
    board.loadPosition("White");
    for (int i = 0; i < n; i++) {
      // This reverses the 7-bit packing of enumerate.
      int piece = (code >> (7 * i)) & 127;
      board.squares[indices[piece >> 2]] = PIECES[piece & 3];
    }
    refresh.invoke(board);
  }

  /**
   * Makes every move of every position. A child in the same table is kept as its index; any
   * other child as -1 - (value + 1024), value seen from the child's side to move.
   */
  static void expand(final int n, final int[] codes, final int[][] children, final int[][] starts)
      throws Exception {
    final AtomicInteger next = new AtomicInteger();
    // Each core gets one thread with its own board. Chunks are claimed through the atomic counter,
    // so exactly one thread fills each chunk.
    Thread[] threads = new Thread[Runtime.getRuntime().availableProcessors()];
    final Exception[] failure = new Exception[1];
    for (int t = 0; t < threads.length; t++) {
      threads[t] = new Thread() {
        @Override
        public void run() {
          try {
            Envelope board = new Envelope(false);
            board.setGameType(TYPE);
            Method refresh = DraughtsBoard.class.getDeclaredMethod("updateSquareIndex");
            refresh.setAccessible(true);
            int chunk;
            while ((chunk = next.getAndIncrement()) < children.length) {
              int from = chunk * CHUNK;
              int to = Math.min(codes.length, from + CHUNK);
              int[] kids = new int[(to - from) * 8];
              // The children of position from + k are kids[offsets[k]] up to kids[offsets[k + 1]].
              // kids starts at 8 per position and doubles when full.
              int[] offsets = new int[to - from + 1];
              int used = 0;
              for (int p = from; p < to; p++) {
                setPosition(board, n, codes[p], refresh);
                int moves = board.countPositions();
                for (int i = 0; i < moves; i++) {
                  // applyMove changes the board, so the position is set again before every move
                  // after the first.
                  if (i > 0) {
                    setPosition(board, n, codes[p], refresh);
                  }
                  board.applyMove(i);
                  int kid;
                  GameResult result = board.getResult();
                  if (result == GameResult.WHITE_WINS) {
                    // An outside value v, seen from the child's side, is kept as -1 - (v + 1024).
                    // A white win gives v = -1 and so -1024; a draw gives -1025. v must stay above
                    // -1025 for the entry to stay negative.
                    kid = -1 - (-1 + 1024);
                  } else if (result == GameResult.BLACK_WINS) {
                    kid = -1 - (1 + 1024);
                  } else if (result == GameResult.DRAW) {
                    kid = -1 - 1024;
                  } else {
                    // The child has black to move, so it is looked up colour-swapped in the table
                    // for its own piece count. The same count gives an index into this unsolved
                    // table; a smaller count gives the value solved before.
                    BoardLayout layout = MoveFormatter.swapSides(board.getPieceCounts());
                    int size = layout.getWhiteCount() + layout.getBlackCount();
                    int index = (int) counters[size].evaluate(board.getInvertedSquares(), layout);
                    kid = size == n ? index : -1 - (values[size][index] + 1024);
                  }
                  if (used == kids.length) {
                    kids = java.util.Arrays.copyOf(kids, used * 2);
                  }
                  kids[used++] = kid;
                }
                offsets[p - from + 1] = used;
              }
              children[chunk] = java.util.Arrays.copyOf(kids, used);
              starts[chunk] = offsets;
            }
          } catch (Exception e) {
            // Only one failure is kept. It is rethrown after every thread has joined.
            failure[0] = e;
          }
        }
      };
      threads[t].start();
    }
    for (Thread thread : threads) {
      thread.join();
    }
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  static int childValue(int[] vals, int kid) {
    // This reverses the encoding of expand, so -1024 gives -1.
    return kid >= 0 ? vals[kid] : -1 - kid - 1024;
  }

  /** Resolves the positions ply by ply; what stays unresolved is a draw. */
  static int[] solve(int n, int total, int[][] children, int[][] starts) {
    int[] vals = new int[total];
    int deepest = 0;
    for (int p = 0; p < total; p++) {
      int[] kids = children[p / CHUNK];
      int[] offsets = starts[p / CHUNK];
      // A position with no moves is lost in 0 plies. It is stored as -1, so the rounds below skip
      // it.
      if (offsets[p % CHUNK] == offsets[p % CHUNK + 1]) {
        vals[p] = -1;
      }
      // deepest is the longest result among children outside this table. The rounds run at least
      // one ply past it, since such a child can resolve a position in a round where nothing else
      // changed.
      for (int k = offsets[p % CHUNK]; k < offsets[p % CHUNK + 1]; k++) {
        if (kids[k] < 0) {
          deepest = Math.max(deepest, Math.abs(childValue(vals, kids[k])));
        }
      }
    }
    boolean changed = true;
    for (int ply = 1; changed || ply <= deepest + 1; ply++) {
      changed = false;
      for (int p = 0; p < total; p++) {
        // A value of 0 means unresolved. Whatever is still 0 at the end is a draw.
        if (vals[p] != 0) {
          continue;
        }
        int[] kids = children[p / CHUNK];
        int[] offsets = starts[p / CHUNK];
        boolean win = false;
        boolean allWon = true;
        int longest = 0;
        for (int k = offsets[p % CHUNK]; k < offsets[p % CHUNK + 1]; k++) {
          int value = childValue(vals, kids[k]);
          // A child lost in ply - 1 plies has the value -ply, so this position wins in ply.
          if (value == -ply) {
            win = true;
            break;
          }
          if (value > 0) {
            longest = Math.max(longest, value);
          } else {
            allWon = false;
          }
        }
        if (win) {
          vals[p] = ply;
          changed = true;
        } else if (allWon && longest == ply - 1) {
          vals[p] = -1 - ply;
          changed = true;
        }
      }
    }
    return vals;
  }

  /** Writes the WIN bits and, for each win, the rank of the fastest win among the losing children. */
  static void write(File file, int n, int[] vals, int[][] children, int[][] starts)
      throws IOException {
    int blocks = (vals.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
    // Each block gives two records: the deflated WIN bits, then the deflated ranks.
    byte[][] data = new byte[blocks * 2][];
    for (int b = 0; b < blocks; b++) {
      int from = b * BLOCK_SIZE;
      int to = Math.min(vals.length, from + BLOCK_SIZE);
      byte[] bits = new byte[(to - from + 7) / 8];
      ByteArrayOutputStream ranks = new ByteArrayOutputStream();
      for (int p = from; p < to; p++) {
        // Only wins get a bit and a rank. Draws and losses read as 0.
        if (vals[p] <= 0) {
          continue;
        }
        // Bits go most significant first, so position from + 9 is bit 0x40 of byte 1.
        bits[(p - from) >> 3] |= 0x80 >> ((p - from) & 7);
        int[] kids = children[p / CHUNK];
        int[] offsets = starts[p / CHUNK];
        int rank = 0;
        // The rank counts losing children before the first child lost in vals[p] - 1 plies. solve
        // set vals[p] from such a child, so the loop always stops. The rank must fit in one byte.
        for (int k = offsets[p % CHUNK]; ; k++) {
          int value = childValue(vals, kids[k]);
          if (value == -vals[p]) {
            break;
          }
          if (value < 0) {
            rank++;
          }
        }
        Assertions.check(rank < 256);
        ranks.write(rank);
      }
      data[2 * b] = deflate(bits);
      data[2 * b + 1] = deflate(ranks.toByteArray());
    }
    OutputStream out = new FileOutputStream(file);
    // The fields after version, type and piece count are little-endian, so a BLOCK_SIZE of 32768
    // is written as 0x00, 0x80.
    out.write(new byte[] {3, (byte) TYPE.ordinal(), (byte) n, (byte) BLOCK_SIZE,
        (byte) (BLOCK_SIZE >> 8), (byte) data.length, (byte) (data.length >> 8),
        (byte) (data.length >> 16), (byte) (data.length >> 24)});
    for (byte[] block : data) {
      // Each record length is stored in two bytes.
      Assertions.check(block.length <= 65535);
      out.write(new byte[] {(byte) block.length, (byte) (block.length >> 8)});
    }
    for (byte[] block : data) {
      out.write(block);
    }
    out.close();
  }

  static byte[] deflate(byte[] raw) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DeflaterOutputStream out = new DeflaterOutputStream(bytes);
    out.write(raw);
    out.close();
    return bytes.toByteArray();
  }
}
