/*
 * Backs a BaseAdapter with a raw items list: the count and each item come from that list, and each
 * position is used as its own id.
 */
package com.brasaren.android.jamaican;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own list of items.
 */
abstract class ItemAdapter extends BaseAdapter
{
	public final List items = new ArrayList();

	public final int getCount() { return items.size(); }

	public final Object getItem(int index) { return items.get(index); }

	public final long getItemId(int index) { return index; }

	/**
	 * Drops the parent and forwards to the two-argument getView that subclasses implement.
	 */
	public final View getView(int index, View view, ViewGroup parent) { return getView(index, view); }

	protected abstract View getView(int index, View view);
}
