/*
 * Single-line text widget that sizes itself to its text plus padding and draws it with
 * MoveFormatter. Changing the text or colour asks the host to redraw the item, and a text change
 * also requests a new layout.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.android.gms.common.internal.Objects;

public final class TextLabel extends Widget {

    private final TextPaint paint;
    private final int color;
    private final int padding;
    private String text;

    /**
     * Defaults are an opaque black colour and 2 px padding.
     */
    public TextLabel(ScaledLayout v, String s, int i) {
        this(v, s, MoveFormatter.createTextPaint(i, true), 0xff000000, 2);
    }

    public TextLabel(ScaledLayout v1, String s, TextPaint textpaint, int i, int j) {
        super(v1);
        Assertions.checkNotNull(v1);
        Assertions.checkNotNull(textpaint);
        // Measurement assumes left alignment, so any other alignment fails the check.
        Assertions.checkSame(textpaint.getTextAlign(), Paint.Align.LEFT);
        text = s;
        paint = textpaint;
        color = i;
        padding = j;
        // super.setWidth is called directly, so the full content width is used without this
        // class's clamp. Height is the text height plus padding.
        super.setWidth(measureContentWidth());
        height = (int) MoveFormatter.getTextHeight(textpaint) + j;
    }

    @Override
    public final void setWidth(int i) {
        // Width never exceeds the content width. For example, text measuring 100 with padding 2
        // offered 300 gets 102.
        super.setWidth(Math.min(measureContentWidth(), i));
    }

    @Override
    protected final void draw(Canvas canvas) {
        // A null text draws nothing.
        if (text != null) {
            int i = (int) paint.getTextSize();
            MoveFormatter.drawTextAligned(text, 0.0F, 0.0F, width, height, i, color, padding, paint, canvas);
        }
    }

    public final void setText(String s) {
        // Objects.equal handles null on either side. A new layout is requested because the width
        // depends on the text.
        if (!Objects.equal(text, s)) {
            text = s;
            host.refreshItem(this);
            host.requestLayout();
        }
    }

    public final void setTextColor(int i) {
        // A colour change only redraws, because size does not depend on colour.
        if (paint.getColor() != i) {
            paint.setColor(i);
            host.refreshItem(this);
        }
    }

    private int measureContentWidth() {
        // Null text gives zero width, padding included.
        return text != null ? (int) paint.measureText(text) + padding : 0;
    }
}
