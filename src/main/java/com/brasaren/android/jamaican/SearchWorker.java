/*
 * Workers pull candidate root moves from the owner's shared ScoreTable under owner.lock, search
 * each with their own Envelope outside the lock, then store the result back. When no move is left
 * at the current depth, the table is deepened. Picking, marking busy and storing all happen under
 * the lock, so each move is searched once per depth until the busy flags are reset. A probe around
 * the best known score decides whether a move is stored as exact or searched again with a wider
 * window. The last worker to finish cancels the timer, picks the final move from the reliable
 * exact results and notifies the owner.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;

/** A worker thread that searches the candidate moves of its owner's score table. */
public final class SearchWorker extends Thread {

  /** The search that owns this worker. */
  private ParallelSearch owner;

  /** (unsynchronized use only) The environment searched to generate the moves. */
  final Envelope searcher;

  SearchWorker(ParallelSearch owner, int i, Envelope searcher) {
    this.owner = owner;
    this.searcher = searcher;
  }

  @Override
  public final void run() {
    outer:
    for (; !isInterrupted(); ) {
      final int index;
      final int[] principal;
      final int currentDepth;
      final int bestScore;

      synchronized (owner.lock) {
        // Breaking here leaves the outer loop, so an aborted worker still runs the finishing block
        // and decrements activeWorkers.
        if (owner.aborted) break;

        // find a usable entry
        for (; ; ) {
          int valid = -1;
          int bestValid = -100000;
          for (int i = 0; i < owner.slots.entries.length; ++i) {
            final SearchEntry entry = owner.slots.entries[i];
            // Prefer the highest-scoring free, non-mate move whose last result is at the current
            // depth or one ply short; with currentDepth 4, entries of depth 3 or 4 qualify.
            if (!owner.slots.busy[i] && entry != null && !entry.isMate() && entry.score > bestValid && owner.slots.currentDepth - entry.depth < 2) {
              bestValid = entry.score;
              valid = i;
            }
          }
          // Otherwise take the first free move that has no result yet or has a non-mate one.
          if (valid < 0)
            for (int i = 0; i < owner.slots.entries.length; ++i) {
              final SearchEntry entry = owner.slots.entries[i];
              if (!owner.slots.busy[i] && (entry == null || !entry.isMate())) {
                valid = i;
                break;
              }
            }

          if (valid >= 0) {
            index = valid;
            break;
          }

          // No free move remains, so stop for good if some move already has a winning mate score,
          // rather than deepening.
          boolean done = false;
          for (SearchEntry entry : owner.slots.entries)
            if (entry != null && entry.isMate() && entry.score > 0) {
              done = true;
              break;
            }
          if (done) // mate for positive side
            break outer;

          // go two plies deeper, or one if that reaches the maximum depth
          final ScoreTable table = owner.slots;
          final int depthLimit = owner.maxDepth;
          table.currentDepth += 2;
          boolean advanced;
          // With maxDepth 7, depth 6 goes to 8, is trimmed to 7, and searching resumes with fresh
          // busy flags; from depth 7 it goes to 9, then 8, which still exceeds 7, so the worker
          // stops.
          if (table.currentDepth > depthLimit) {
            table.currentDepth--;
            if (table.currentDepth > depthLimit) {
              advanced = false;
            } else {
              table.busy = new boolean[table.entries.length];
              advanced = true;
            }
          } else {
            table.busy = new boolean[table.entries.length];
            advanced = true;
          }
          if (!advanced)
            break outer; // nothing left to search
        } // for ever

        owner.slots.busy[index] = true;

        // Depth, best reliable score and principal variation are copied while locked, because the
        // search below runs unlocked and other workers may store results meanwhile.
        currentDepth = owner.slots.currentDepth;
        bestScore = owner.slots.bestScoreFrom(currentDepth);
        final SearchEntry entry = owner.slots.entries[index];
        if (entry == null) {
          // A move without a result gets a fresh principal array of maxDepth + 1 slots, with -1 in
          // the first slot.
          principal = new int[owner.maxDepth + 1];
          principal[0] = -1;
        } else
          principal = entry.moves.clone();
      } // synchronized

      // The limit grows linearly with depth; with scale 10, depth 4 and maxDepth 8 it is 5,
      // rounded down by integer division.
      final int limit = owner.scale * currentDepth / owner.maxDepth;

      int windowLow, thisScore;
      // No reliable score exists at this depth yet, so the full window is searched.
      if (bestScore == -100000) {
        windowLow = -100000;
        thisScore = searcher.search(index, principal, currentDepth, limit, -100000, 100000);
      } else {
        // Probe the window just below the best score to see whether this move can reach it.
        windowLow = searcher.search(index, principal, currentDepth, limit, bestScore - owner.slots.tolerance, bestScore);
        int tableBest;
        synchronized (owner.lock) {
          if (owner.aborted) break;

          // the entry may have changed meanwhile
          final SearchEntry entry2 = owner.slots.entries[index];
          // Another worker stored a deeper or mate result for this move, so this result is
          // dropped.
          if (entry2 != null && (entry2.depth > currentDepth || entry2.isMate())) continue;
          // The move does not beat the best, so its bounded score is stored as exact; it counts as
          // reliable only if it is at least bestScore minus tolerance.
          if (windowLow <= bestScore) {
            owner.slots.store(index, new SearchEntry(true, currentDepth, bestScore - owner.slots.tolerance, bestScore, windowLow, principal));
            continue;
          }

          // At the last depth, if every other move is done and this one leads by more than the
          // tolerance, store it and end this worker without searching again.
          if (currentDepth == owner.maxDepth) {
            int filled = 0;
            for (SearchEntry entry : owner.slots.entries)
              if (entry != null && entry.depth == owner.maxDepth)
                ++filled;
            if (filled == owner.slots.entries.length - 1) {
              final int entryMax = owner.slots.bestScoreFrom(currentDepth);
              if (windowLow - owner.slots.tolerance > entryMax) {
                // every other move is searched to the maximum depth and this one is clearly best
                owner.slots.store(index, new SearchEntry(true, currentDepth, bestScore - owner.slots.tolerance, bestScore, windowLow, principal));
                break;
              }
            }
          }

          // A provisional non-exact result lets other workers see the higher score before the next
          // search.
          owner.slots.store(index, new SearchEntry(false, currentDepth, bestScore - owner.slots.tolerance, bestScore, windowLow, principal.clone()));
          tableBest = owner.slots.bestScoreFrom(currentDepth);
        }
        // Search again with a lower bound of the table best minus tolerance, or of one above the
        // probe; if that fails, the probe value stands.
        if (tableBest - owner.slots.tolerance > windowLow) {
          windowLow = tableBest - owner.slots.tolerance;
          thisScore = searcher.search(index, principal, currentDepth, limit, windowLow, 100000);
        } else {
          final int target = windowLow + 1;
          thisScore = searcher.search(index, principal, currentDepth, limit, target, 100000);
          if (thisScore < target) thisScore = windowLow;
          else windowLow = target;
        }
      }

      synchronized (owner.lock) {
        if (owner.aborted) break;
        owner.slots.store(index, new SearchEntry(true, currentDepth, windowLow, 100000, thisScore, principal));
      }
    } // for (every twig)

    synchronized (owner.lock) {
      --owner.activeWorkers;
      // Only the last worker to finish picks the move.
      if (owner.activeWorkers != 0) return; // others are running
      // all workers are done: pick the move
      owner.timer.cancel();
      // A null timer makes a later timeout do nothing and lets reset pass.
      owner.timer = null;

      // pick best move
      int best = -100000;
      for (SearchEntry entry : owner.slots.bestEntries)
        if (entry != null && entry.isReliable() && entry.score > best)
          best = entry.score;

      // allow the score tolerance unless a mate was found
      final int skew = Assertions.absolute(best) > 99900 ? 0 : owner.slots.tolerance;

      final List list = new ArrayList<>();
      for (int i = 0; i < owner.slots.bestEntries.length; ++i) {
        final SearchEntry entry = owner.slots.bestEntries[i];
        if (entry != null && entry.isReliable() && entry.score >= best - skew)
          list.add(i);
      }
      owner.topChoices = list.size() == 0 ? null : list;

      // Pick uniformly among the choices, or among all moves when no reliable exact result exists.
      owner.bestMove = owner.topChoices == null ? Assertions.randomBelow(owner.slots.entries.length) : (int) owner.topChoices.get(Assertions.randomBelow(owner.topChoices.size()));
      if (!owner.suppressCallback)
        owner.notifyDone();
    }
  }
}
