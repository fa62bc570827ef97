package com.brasaren.android.jamaican;

import java.util.TimerTask;

/** A time-out task that can be cancelled during a move generation request. */
final class TimeoutTask extends TimerTask {

  private ParallelSearch owner;

  TimeoutTask(ParallelSearch owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    synchronized (owner.lock) {
      if (owner.timer != null)
        owner.abort();
    }
  }
}
