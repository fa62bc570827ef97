/*
 * Cleans up after a ChoiceItem popup closes and redraws the item.
 */
package com.brasaren.android.jamaican;

import android.widget.ListView;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener
{
	private ChoiceItem owner;
	private ListView listView;
	
	PopupDismissListener(ChoiceItem owner, ListView listView)
	{
		this.owner = owner;
		this.listView = listView;
	}

	public final void onDismiss()
	{
		// Detaches the click listener and clears popup and adapter so the closed popup no longer
		// routes taps to the owner; the owner is then refreshed.
		listView.setOnItemClickListener(null);
		owner.popup = null;
		owner.adapter = null;
		owner.layout.refreshItem(owner);
	}
}
