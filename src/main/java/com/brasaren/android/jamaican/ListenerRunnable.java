/*
 * Adapts the owning layout's back handling to a Runnable.
 */
package com.brasaren.android.jamaican;

final class ListenerRunnable implements Runnable {
	private DialogLayout owner;

	ListenerRunnable(DialogLayout dialogLayout) {
		owner = dialogLayout;
	}

	@Override
	public final void run() {
		owner.handleBack();
	}
}
