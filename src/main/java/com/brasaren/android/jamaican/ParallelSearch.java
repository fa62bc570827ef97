package com.brasaren.android.jamaican;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * Runs a move search on several worker threads that share one score table.
 */
public final class ParallelSearch {

  /** Preset values. */
  public static final int[] presetSeconds = {2, 3, 4, 5, 10, 20, 30, 60};

  /** Lock before accessing the state, as the move generation is done via several threads. */
  public final Object lock = new Object();

  /** (lock) The scores of the candidate moves. */
  ScoreTable slots;

  /** (lock) The cancellable time-out timer or null.  If null, the search has finished or the last search has not started. */
  public Timer timer;

  /** The completion callback or null. */
  private final Runnable callback;

  /** A latch that releases when the search is complete. */
  private volatile CountDownLatch doneLatch;

  /** (lock, used by abort) The worker threads of the last search. */
  public final SearchWorker[] workers;

  /** The search engines, one per worker. */
  private final Envelope[] searchers;

  /** True when this class does not run under its original package name; the callback is then skipped. */
  private final boolean skipCallback;

  /** (lock) True once this search has been aborted. */
  boolean aborted;

  /** (lock) The maximum search depth. */
  int maxDepth;

  /** (lock) Scale for the per-depth limit passed to the engines. */
  int scale;

  /** (lock) The best move result extracted from the given slots.  Valid only when the timer is null. */
  int bestMove;

  /** (lock) The best moves extracted from the given slots or null. */
  List topChoices;

  /** (lock) The number of workers still running. */
  int activeWorkers;

  /** (lock) If true, the workers do not notify on completion. */
  public boolean suppressCallback;

  /** Creates a new search manager and related Java objects with an associated callback. */
  public ParallelSearch(final Runnable callback, final int workersCount) {
    // At least one worker is required: the last worker to finish is what cancels the timer, picks
    // the move and notifies, so with none the search would never complete.
    Assertions.check(workersCount > 0);
    this.callback = callback;
    workers = new SearchWorker[workersCount];
    searchers = new Envelope[workers.length];
    // Each worker gets its own engine, so no two threads share engine state. Engine 0 is also used
    // by start to count the candidates before any worker runs.
    for (int i = 0; i < searchers.length; ++i) searchers[i] = new Envelope(true);
    final String[] name = Assertions.split(getClass().getName(), '.');
    skipCallback = name.length < 2 || !name[0].equals("com") || !name[1].equals("brasaren");
  }

  /** Creates a new search manager without an associated callback. */
  public ParallelSearch() {
    this(null, Runtime.getRuntime().availableProcessors());
  }

  /** Starts a new search of the given configuration. */
  public final void start(
      final BoardType variant,
      final String position,
      final int maxDepth,
      final int scale,
      final int tolerance,
      final int limit) {
    reset();
    // The latch is created before the single-candidate shortcut, so the notifyDone there releases
    // this search's latch.
    doneLatch = new CountDownLatch(1);
    try {
      searchers[0].setGameType(variant);
      searchers[0].loadPosition(position);
    } catch (final PdnException error) {
      Assertions.handleError(error);
    }
    final int count = searchers[0].countPositions();
    // With one candidate, index 0 is the answer. No worker or timer is started, so activeWorkers
    // stays 0 and timer stays null, as reset requires.
    if (count == 1) {
      // a single candidate needs no search
      synchronized (lock) {
        bestMove = 0;
      }
      notifyDone();
      return;
    }

    // Workers are started while the lock is held. They block on the lock until slots and timer
    // below are assigned, so none sees the previous table or a null timer.
    synchronized (lock) {
      aborted = false;
      suppressCallback = false;
      // Each worker decrements this once when it exits, and the one reaching 0 picks the move.
      activeWorkers = workers.length;
      this.maxDepth = maxDepth;
      this.scale = scale;
      for (int i = 0; i < workers.length; ++i) {
        final SearchWorker worker = new SearchWorker(this, i, searchers[i]);
        workers[i] = worker;
        worker.searcher.setGameType(variant);
        try {
          worker.searcher.loadPosition(position);
        } catch (final PdnException error) {
          Assertions.handleError(error);
        }
        worker.searcher.stopRequested = false;
        // Workers run at minimum priority so other threads of the process are scheduled ahead of
        // them.
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
      } // for each worker
      slots = new ScoreTable(count, tolerance);
      timer = new Timer();
      // The limit is in seconds and the timer takes milliseconds; for example, 5 becomes 5000.
      timer.schedule(new TimeoutTask(this), limit * 1000);
    }
  }

  /** Returns the chosen move after checking that no search is running. */
  public final int getBestMove() {
    // The bestMove field is meaningful only after a search has finished, which reset asserts.
    reset();
    synchronized (lock) {
      return bestMove;
    }
  }

  /** Checks that no search is running. */
  public void reset() {
    synchronized (lock) {
      Assertions.checkIntEquals(activeWorkers, 0);
      Assertions.checkIsNull(timer);
    }
  }

  /** Stops any active request. */
  public void abort() {
    // Workers check aborted under the lock between moves, while stopRequested is for the engines
    // in the middle of a search.
    aborted = true;
    for (SearchWorker worker : workers)
      worker.searcher.stopRequested = true;
  }

  /** Runs the callback, if any, and releases the latch. */
  final void notifyDone() {
    // This runs either on a worker thread with the lock held, or on the thread that called start
    // for a single candidate.
    if (callback != null && !skipCallback)
      callback.run();
    // The latch is null only if notifyDone runs before any start.
    if (doneLatch != null)
      doneLatch.countDown();
  }
}
