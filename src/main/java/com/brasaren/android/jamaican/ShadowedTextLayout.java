/*
 * Keeps four StaticLayouts of one string, fore and back text each with a black shadow copy,
 * wrapped at 1000 pixels. draw paints the chosen pair with the shadow 2 pixels right and down
 * under the text, shifted for alignment. The reported size adds those 2 pixels.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class ShadowedTextLayout {

    private final String text;
    private final float textSize;
    private final int color;
    private final Paint.Align align;
    private StaticLayout foreLayout;
    private StaticLayout foreShadowLayout;
    private StaticLayout backLayout;
    private StaticLayout backShadowLayout;

    public ShadowedTextLayout(String s, float f, int i, int j, Paint.Align align1) {
        text = s;
        textSize = f;
        color = i;
        align = align1;
        // Wrap width is 1000; buildLayouts rebuilds all four layouts for another width.
        buildLayouts(1000);
    }

    public final int getTextWidth() {
        int j = 0;
        for (int k = 0; k < foreLayout.getLineCount(); k++) {
            j = Assertions.max(j, (int) foreLayout.getLineWidth(k));
        }
        // Plus 2 for the shadow's rightward offset.
        return j + 2;
    }

    public final int getTextHeight() {
        return foreLayout.getHeight() + 2;
    }

    public final void draw(Canvas canvas, boolean flag) {
        int i = 0;
        int j = getTextWidth() - 2;
        Paint.Align align1 = foreLayout.getPaint().getTextAlign();
        // The paint's alignment anchors lines at x, so shift by half or all of the widest line;
        // e.g. CENTER with a width of 100 shifts by 50.
        switch (align1) {
            case CENTER:
                i = j / 2;
                break;

            case LEFT:
                break;

            case RIGHT:
                i = j;
                break;

            default:
                Assertions.fail();
                break;
        }
        // Shadow first, offset 2 right and down, so the text drawn next covers it.
        canvas.translate(i + 2, 2F);
        if (flag) {
            foreShadowLayout.draw(canvas);
        } else {
            backShadowLayout.draw(canvas);
        }
        // Undo the shadow offset before drawing the text.
        canvas.translate(-2F, -2F);
        if (flag) {
            foreLayout.draw(canvas);
        } else {
            backLayout.draw(canvas);
        }
        // Restores the canvas translation held on entry.
        canvas.translate(-i, 0.0F);
    }

    void buildLayouts(int i) {
        foreLayout = createLayout(color, i, true);
        foreShadowLayout = createLayout(0xff000000, i, true);
        backLayout = createLayout(color, i, false);
        backShadowLayout = createLayout(0xff000000, i, false);
    }

    private StaticLayout createLayout(int i, int j, boolean flag) {
        TextPaint textpaint = MoveFormatter.createTextPaint(textSize, flag);
        textpaint.setColor(i);
        textpaint.setTextAlign(align);
        // setAlpha after setColor overrides the color's alpha: back layouts, shadows included,
        // draw at about half opacity.
        textpaint.setAlpha(flag ? 255 : 127);
        return new StaticLayout(text, textpaint, j, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
    }
}
