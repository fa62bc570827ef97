/*
 * A widget showing shadowed, wrapped text whose size follows the laid-out text. setWidth rewraps
 * to the given width, then sets the widget to the actual text width and height, which may differ
 * from the width asked for.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class TextWidget extends Widget
{
	private final ShadowedTextLayout textLayout;
	
	public TextWidget(ScaledLayout host, String text, Paint.Align alignment)
	{
		// Defaults are size 80 and the fixed default color also used for menu text.
		this(host, text, alignment, 80, -268616);
	}
	
	public TextWidget(ScaledLayout host, String text, Paint.Align alignment, int size)
	{
		this(host, text, alignment, size, -268616);
	}
	
	public TextWidget(ScaledLayout host, String text, Paint.Align alignment, int size, int color)
	{
		super(host);
		Assertions.checkNotNull(alignment);
		Assertions.checkNotNull(text);
		textLayout = new ShadowedTextLayout(text, size, color, 1000, alignment);
		// Calls super.setWidth, not the override, so construction keeps the initial layout without
		// rewrapping it.
		super.setWidth(textLayout.getTextWidth());
		height = textLayout.getTextHeight();
	}
	
	public final void setWidth(int width)
	{
		textLayout.buildLayouts(width);
		super.setWidth(textLayout.getTextWidth());
		height = textLayout.getTextHeight();
	}

	protected final void draw(Canvas canvas)
	{
		// Passes enabled so the text layout can draw a disabled look.
		textLayout.draw(canvas, enabled);
	}
}
