/*
 * Draws a single Drawable stretched to the widget's current width and height. One constructor
 * takes any Drawable as is, the other wraps a BitmapImage in a stretching SlicedDrawable and sizes
 * the widget to that image.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class DrawableWidget extends Widget
{
	private Drawable drawable;
	
	public DrawableWidget(ScaledLayout host, Drawable drawable)
	{
		super(host);
		Assertions.checkNotNull(drawable);
		this.drawable = drawable;
	}
	
	public DrawableWidget(ScaledLayout host, BitmapImage drawable)
	{
		this(host, new SlicedDrawable(drawable, Density.STRETCH));
		Assertions.checkNotNull(drawable);
		// Starts the widget at the image's own size; draw later stretches to whatever width and
		// height are then set.
		setWidth(drawable.getWidth());
		height = drawable.getHeight();
	}
	
	protected final void draw(Canvas canvas)
	{
		// Bounds are reset on every draw so a size change after construction is picked up without
		// other bookkeeping.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
	}
}
