/*
 * Holds an origin and a uniform scale and uses them to map unscaled layout coordinates to view
 * pixels. layoutView measures and places a child view at the rounded scaled rectangle.
 */
package com.brasaren.android.jamaican;

import android.view.View;

public final class ScaledBounds {

    public int count;
    public int span;
    public float originX;
    public float originY;
    public float scale;

    public ScaledBounds() {
        // Starts at scale 1, so coordinates only shift by the origin until a scale is set.
        scale = 1.0F;
    }

    /**
     * For example, originX 10 and scale 1.5 map i = 4 to 16.
     */
    public final float scaledX(int i) {
        return originX + i * scale;
    }

    public final float scaledY(int i) {
        return originY + i * scale;
    }

    public final void layoutView(View view, int left, int top, int width, int height) {
        int scaledLeft = Math.round(scaledX(left));
        int scaledTop = Math.round(scaledY(top));
        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        // Measures with EXACTLY specs so the child takes exactly the scaled size before it is laid
        // out at the scaled position.
        view.measure(View.MeasureSpec.makeMeasureSpec(scaledWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(scaledHeight, View.MeasureSpec.EXACTLY));
        view.layout(scaledLeft, scaledTop, scaledWidth + scaledLeft, scaledHeight + scaledTop);
    }
}
