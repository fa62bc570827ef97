/*
 * Defers a ChoiceItem popup dismissal as a Runnable.
 */
package com.brasaren.android.jamaican;

final class PopupDismissTask implements Runnable
{
	private ChoiceItem owner;
	
	PopupDismissTask(ChoiceItem owner)
	{
		this.owner = owner;
	}
	
	public final void run() { owner.dismissPopup(); }
}
