/*
 * Text view whose font size and paddings follow the host layout's current scale and that draws
 * title through MoveFormatter.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;

public final class ScaledTextView extends TextLabelView {

    private final int baseSize;
    public String title;

    public ScaledTextView(ScaledLayout v, int textSize) {
        super(v, 1);
        baseSize = 64;
    }

    @Override
    protected final void updateLayout() {
        // The font size is always 64 times the host scale, whatever textSize the constructor
        // received.
        paints[0].setTextSize(baseSize * host.getScale());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float f = host.getScale();
        // Horizontal and vertical paddings are scaled like the text, and the vertical padding is
        // taken off both top and bottom of the available height.
        float f1 = horizontalPadding * f;
        float f2 = padding * f;
        MoveFormatter.drawText(title, f1, f2, getWidth() - f1, getHeight() - 2.0F * f2, f1, paints[0], canvas);
    }

    public final void setTextColor(int color) {
        paints[0].setColor(color);
    }
}
