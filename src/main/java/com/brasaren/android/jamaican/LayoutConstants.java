/*
 * Header height is the rounded text height of an 80F paint plus frameInsets' verticalTotal.
 */
package com.brasaren.android.jamaican;

public interface LayoutConstants {

    Scores frameInsets = new Scores(26, 44, 30, 44);
    int headerHeight = Math.round(MoveFormatter.getTextHeight(MoveFormatter.createTextPaint(80F, true)) + frameInsets.verticalTotal());
}
