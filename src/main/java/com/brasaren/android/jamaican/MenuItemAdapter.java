/*
 * Builds the text rows for a ChoiceItem's popup list, reusing a passed row when there is one. Each
 * call resets text, size, color, icon and padding from the item and the layout's current scale, so
 * a recycled row keeps nothing from its last item.
 */
package com.brasaren.android.jamaican;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class MenuItemAdapter extends ItemAdapter
{
	private ChoiceItem owner;
	
	MenuItemAdapter(ChoiceItem owner) { this.owner = owner; }
	
	protected final View getView(int index, View view)
	{
		TextView label = (TextView)view;
		if (label == null)
		{
			label = MoveFormatter.createLabel(owner.layout.getContext());
			label.setGravity(Gravity.CENTER_VERTICAL);
		}
		MenuItem item = (MenuItem)getItem(index);
		float scale = owner.layout.getScale();
		label.setText(item.label);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80*scale);
		label.setTextColor(item.textColor);
		BitmapImage icon = item.getIcon();
		if (icon == null)
			label.setCompoundDrawables(null, null, null, null);
		else
		{
			// The icon is a square of the base item size times scale, drawn with Density.FIT.
			int iconSize = Math.round(owner.getBaseItemSize()*scale);
			Drawable drawable = new SlicedDrawable(icon, Density.FIT);
			drawable.setBounds(0, 0, iconSize, iconSize);
			label.setCompoundDrawables(drawable, null, null, null);
			label.setCompoundDrawablePadding(12);
		}
		// At scale 0.5: vertical padding round(1.0) = 1, text 40 px, icon gap round(0.5*80/2) =
		// 20.
		int paddingY = Math.round(2*scale);
		label.setPadding(
			Math.round(scale*LayoutConstants.frameInsets.left),
			paddingY,
			Math.round(scale*LayoutConstants.frameInsets.right),
			paddingY);
		label.setCompoundDrawablePadding(Math.round(scale*80/2));
		return label;
	}
}
