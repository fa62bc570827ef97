/*
 * Base for views that show a fixed number of text lines, with one text paint per line. Measuring
 * first lets the subclass refresh its layout, then sums padding, line spacing and each paint's
 * text height, scaled by the host's scale.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

public abstract class TextLabelView extends View
{
    public final int lineSpacing;
    public final int padding;
    public final ScaledLayout host;
    public final int horizontalPadding;
    public final TextPaint[] paints;
    
    public TextLabelView(ScaledLayout host, int lines)
    {
        this(host, lines, 20, lines == 1 ? 4 : 12, 0);
    }
    
    private TextLabelView(ScaledLayout host, int lines, int horizontalPadding, int padding, int lineSpacing)
    {
        // The host's context must be a DialogActivity, or this cast throws.
        super((DialogActivity)host.getContext());
        Assertions.check(lines > 0);
        this.host = host;
        this.horizontalPadding = horizontalPadding;
        this.padding = padding;
        this.lineSpacing = lineSpacing;
        paints = new TextPaint[lines];
        for (int i = 0; i < paints.length; i++)
            paints[i] = MoveFormatter.createTextPaint(64, true);
        // Needed so that the View framework calls the subclass's onDraw.
        setWillNotDraw(false);
    }
    
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        // Runs before the paints are read, so that the measurement reflects the current text.
        updateLayout();
        float scale = host.getScale();
        float topPadding = padding*scale;
        // For 3 lines, padding 12, spacing 0 and scale 2 this starts at 48, to which each line's
        // text height is added.
        int height = (int)(topPadding*2+(paints.length-1)*scale*lineSpacing);
        for (TextPaint paint: paints)
            height += MoveFormatter.getTextHeight(paint);
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), Assertions.max(getMinimumHeight(), height));
    }
    
    protected abstract void updateLayout();
    protected abstract void onDraw(Canvas canvas);
}
