package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/** Widget that draws a framed, right-aligned text label in a
 *  player's panel. */
final class CaptionView extends ScaledView {
    private final TextPaint captionPaint = MoveFormatter.createTextPaint(76.0F, true);
    private final SlicedDrawable frameDrawable;

    /** Initializes a new {@code CaptionView} instance with the
     *  specified parent layout. */
    public CaptionView(ScaledLayout parent) {
        super(parent);
        captionPaint.setTextAlign(Paint.Align.RIGHT);
        captionPaint.setTypeface(Typeface.DEFAULT_BOLD);
        frameDrawable = new SlicedDrawable(((DialogActivity)parent.getContext()).
            getImage(1217), FrameMode.FRAME);
    }

    /**
     * The width is measured from a zero time string, so it stays fixed however the shown time
     * changes. For example, 200 units of text gives 200 + 74 + 54 = 328.
     */
    @Override public final int getScaledWidth() {
        String durationText = Utils.formatTime(0);
        return (int)(captionPaint.measureText(durationText) + 74.0F + 54.0F);
    }
    /**
     * The size is derived from the text and font, so both setters fail instead of storing a value.
     */
    @Override public final void setScaledWidth(int width) { Assertions.fail(); }
    @Override public final int getScaledHeight() { return 132; }
    @Override public final void setScaledHeight(int height) { Assertions.fail(); }

    @Override protected final void drawContent(Canvas canvas) {
        int thisWidth = getScaledWidth();

        // Draw the frame, then the right-aligned text inside it.
        frameDrawable.setBounds(0, 0, thisWidth, 132);
        frameDrawable.draw(canvas);
        // The text's right edge sits 54 units inside the frame, which matches the 54 added in
        // getScaledWidth.
        captionPaint.setColor(-268616); MoveFormatter.drawText(
            Utils.formatTime(0), 0.0F, 0.0F, thisWidth - 54,
            132.0F, 0.0F, captionPaint, canvas);
    }

    @Override protected final void releaseResources() { }
}
