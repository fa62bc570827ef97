/*
 * A drop-down control: a tap runs showPopup, which fills a ListView from the item list and shows
 * it centred in a popup; picks arrive through selectItem, which updates the shown label and runs
 * listener only on a change. While the popup object exists the control draws its pressed frame,
 * and release or hidePopup dismisses it.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list: shows the selected item and opens a popup list on a tap.
 */
public final class ChoiceItem extends SelectableAction
{
	final ScaledLayout layout;
	private final List items;
	private final SlicedDrawable frame;
	private final SlicedDrawable framePressed;
	private MenuItem selectedItem;
	MenuItemAdapter adapter;
	PopupWindow popup;
	/**
	 * Run after the user picked another item.
	 */
	public Runnable listener;

	ChoiceItem(ScaledLayout layout, List items)
	{
		super(layout, null);
		Assertions.checkNotNull(items);
		this.layout = layout;
		this.items = items;
		frame = new SlicedDrawable(layout.loadImage(1406), FrameMode.ALL, 40);
		framePressed = new SlicedDrawable(layout.loadImage(1407), FrameMode.ALL, 40);
		height = LayoutConstants.headerHeight;
		// The inherited tap action opens the popup.
		action = new Runnable()
		{
			public final void run() { showPopup(); }
		};
	}

	private void showPopup()
	{
		// A second tap while the popup exists, or an empty item list, does nothing.
		if (popup != null || items.isEmpty())
			return;
		ListView list = new ListView(layout.getContext());
		adapter = new MenuItemAdapter(this);
		adapter.items.addAll(items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ItemClickListener(this));
		float scale = layout.getScale();
		// The popup is 1000 by 1400 layout units converted with the current scale, and focusable;
		// updateLayout resizes it the same way.
		popup = new PopupWindow(list, Math.round(1000*scale), Math.round(1400*scale), true);
		popup.setBackgroundDrawable(new SlicedDrawable(layout.loadImage(1409), Density.STRETCH));
		popup.setOnDismissListener(new PopupDismissListener(this, list));
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		// Redrawn so the frame switches to its pressed image while the popup is open.
		layout.refreshItem(this);
	}

	public final Object getSelected() { return selectedItem == null ? null : selectedItem.value; }

	/**
	 * Matches by value; when nothing matches the selection becomes empty. Unlike selectItem this
	 * never runs listener.
	 */
	public final void setSelected(Object value)
	{
		selectedItem = null;
		for (Object item : items)
			if (((MenuItem)item).value.equals(value))
			{
				selectedItem = (MenuItem)item;
				break;
			}
		layout.refreshItem(this);
	}

	final void selectItem(MenuItem item)
	{
		if (selectedItem != item)
		{
			selectedItem = item;
			layout.refreshItem(this);
			if (listener != null)
				listener.run();
		}
	}

	/**
	 * The dismissal is posted to the layout's queue instead of being run at once.
	 */
	final void hidePopup() { layout.post(new PopupDismissTask(this)); }

	final void dismissPopup()
	{
		if (popup != null)
			popup.dismiss();
	}

	/**
	 * The height left for an item's text: the header height minus the frame's top and bottom
	 * insets.
	 */
	final int getBaseItemSize() { return LayoutConstants.headerHeight - LayoutConstants.frameInsets.verticalTotal(); }

	final void updateLayout()
	{
		if (popup != null && popup.isShowing())
		{
			float scale = layout.getScale();
			popup.update(Math.round(1000*scale), Math.round(1400*scale));
		}
	}

	@Override
	protected final void onRelease()
	{
		dismissPopup();
		super.onRelease();
	}

	protected final void draw(Canvas canvas)
	{
		SlicedDrawable background = selected || popup != null ? framePressed : frame;
		background.setBounds(0, 0, width, height);
		background.draw(canvas);
		if (selectedItem != null)
		{
			TextPaint paint = MoveFormatter.createTextPaint(80, true);
			paint.setColor(selectedItem.textColor);
			paint.setTextAlign(Paint.Align.LEFT);
			if (!enabled)
				paint.setAlpha(128);
			Scores insets = LayoutConstants.frameInsets;
			MoveFormatter.drawText(selectedItem.label, insets.left, insets.top,
				width - insets.horizontalTotal(), height - insets.verticalTotal(), insets.right, paint, canvas);
		}
	}
}
