package com.brasaren.android.jamaican;

import android.view.View;

public final class ScaledBounds {

    public int count;
    public int span;
    public float originX;
    public float originY;
    public float scale;

    public ScaledBounds() {
        scale = 1.0F;
    }

    public final float scaledX(int i) {
        return originX + i * scale;
    }

    public final float scaledY(int i) {
        return originY + i * scale;
    }

    public final void layoutView(View view, int i, int j, int k, int l) {
        int i1 = Math.round(scaledX(i));
        int j1 = Math.round(scaledY(j));
        int k1 = Math.round(k * scale);
        int l1 = Math.round(l * scale);
        view.measure(View.MeasureSpec.makeMeasureSpec(k1, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(l1, View.MeasureSpec.EXACTLY));
        view.layout(i1, j1, k1 + i1, l1 + j1);
    }
}
