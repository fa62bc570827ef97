/*
 * Turns a tap on a popup list row into a selection on its ChoiceItem, then closes the popup.
 */
package com.brasaren.android.jamaican;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	private ChoiceItem owner;
	
	ItemClickListener(ChoiceItem owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int index, long id)
	{
		MenuItem item = (MenuItem)owner.adapter.getItem(index);
		// A null item is ignored and leaves the popup open.
		if (item != null)
		{
			owner.selectItem(item);
			owner.hidePopup();
		}
	}
}
