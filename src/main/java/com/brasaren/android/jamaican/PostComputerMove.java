/*
 * When run, posts a new ComputerMoveApplier, given this runnable, to the owner's uiHandler instead
 * of doing the work itself.
 */
package com.brasaren.android.jamaican;

/**
 * Synchronize with UI thread.
 */
final class PostComputerMove implements Runnable {
  final GameController owner;

  PostComputerMove(final GameController owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
	  
    owner.uiHandler.post(new ComputerMoveApplier(this));
    
  }

}
