/*
 * Applies the search's best move to the owning controller, skipping it once turnState has left
 * COMPUTER, for example after settleAnimation aborted the search.
 */
package com.brasaren.android.jamaican;

final class ComputerMoveApplier implements Runnable {
	private PostComputerMove poster;

	ComputerMoveApplier(PostComputerMove task) {
		poster = task;
	}

	@Override
	public final void run() {
		if (poster.owner.turnState == MoveSourceType.COMPUTER) {
			EventFilter ev = new EventFilter();
			poster.owner.makeMove(
					poster.owner.cache.notationAt(poster.owner.computerWorker.getBestMove(),
							poster.owner.autoCompleteMoves), false, ev);
			poster.owner.dispatchEvent(ev);
		}
	}

}
