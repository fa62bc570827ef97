/*
 * A labelled menu value with a text color and no icon unless a subclass supplies one.
 */
package com.brasaren.android.jamaican;

public class MenuItem extends NamedValue
{
	public int textColor;
	
	public MenuItem(Object value, String label)
	{
		super(value, label);
		textColor = -268616;
	}

	/**
	 * A null icon makes MenuItemAdapter show the row as text only.
	 */
	public BitmapImage getIcon() { return null; }
}
