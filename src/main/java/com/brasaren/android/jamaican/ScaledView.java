package com.brasaren.android.jamaican;

import android.graphics.Canvas;
import android.view.View;

/** Basic visual element of a {@link ScaledLayout}. Its content
 *  is drawn in normalized units and scaled to the layout. */
public abstract class ScaledView extends View implements Layoutable {

    /** The parent layout of the current widget. */
    protected final ScaledLayout parent;

    /** The current widget geometry. */
    public final ViewState dimensions;

    /** Initializes a new {@code ScaledView} with the specified
     *  parent layout. */
    public ScaledView(ScaledLayout parent) {
        super((DialogActivity)parent.getContext());
        Assertions.checkNotNull(parent);
        this.parent = parent;
        dimensions = new ViewState(this);
    }

    @Override protected void onDraw(Canvas canvas) {
        final float scale = this.parent.scaleInfo.scale;

        // Scale the canvas to the required layout configuration.
        canvas.scale(scale, scale); drawContent(canvas);
    }

    @Override public void setPosition(int left, int top) {
        this.parent.scaleInfo.layoutView(this,
            left, top, getScaledWidth(), getScaledHeight());
    }

    @Override public int getScaledWidth()
        { return dimensions.measuredWidth; }
    @Override public void setScaledWidth(int width)
        { dimensions.measuredWidth = width; }

    @Override public int getScaledHeight()
        { return dimensions.measuredHeight; }
    @Override public void setScaledHeight(int height)
        { dimensions.measuredHeight = height; }

    @Override public final boolean isSizeValid()
        { return dimensions.isVisible(); }

    /** Releases the resources held by the view. */
    protected abstract void releaseResources();

    /** Draws the view content in normalized units; the canvas
     *  is already scaled. */
    protected abstract void drawContent(Canvas canvas);
}
