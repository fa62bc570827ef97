package com.brasaren.android.jamaican;

import android.graphics.Canvas;

/** Widget that draws a player's avatar: a background circle,
 *  the player's icon and a piece frame on top. Its size is
 *  fixed by the frame image. */
final class PieceCounterView extends ScaledView {
    private final BitmapImage backImage;
    final BitmapImage frontImage;
    private final BitmapImage iconImage;

    /** Initializes a new {@code PieceCounterView} instance with the
     *  specified parent layout and graphical resources. */
    public PieceCounterView(ScaledLayout parent, boolean isTopPlayer, int iconId) {
        super(parent);
        backImage = ((DialogActivity)parent.getContext()).getImage(isTopPlayer ? 1212 : 1210);
        frontImage = ((DialogActivity)parent.getContext()).getImage(isTopPlayer ? 1213 : 1211);
        iconImage = ((DialogActivity)parent.getContext()).getImage(iconId);
    }

    /**
     * The frame image fixes the view's size, so both setters fail.
     */
    @Override public final int getScaledWidth()
        { return frontImage.getWidth(); }
    @Override public final void setScaledWidth(int width) { Assertions.fail(); }
    @Override public final int getScaledHeight()
        { return frontImage.getHeight(); }
    @Override public final void setScaledHeight(int height) { Assertions.fail(); }

    @Override protected final void drawContent(Canvas canvas) {
        // The back image is centered in a 195-unit square. For example, a 151-wide image starts at
        // x = 22.
        backImage.draw(canvas, (195 - backImage.getWidth()) / 2.0F,
            (195 - backImage.getHeight()) / 2.0F);
        // The icon is centered horizontally and its bottom edge sits at y = 177.
        iconImage.draw(canvas, (195 - iconImage.getWidth()) / 2.0F,
            177 - iconImage.getHeight());
        // The frame is drawn last so it covers the edges of the back image and the icon.
        frontImage.draw(canvas, 0.0F, 0.0F);
    }

    @Override protected final void releaseResources() { }
}
