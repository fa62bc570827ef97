package com.brasaren.android.jamaican;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

/** Groups the views of a single player panel. The {@code position}
 *  field holds the top-left corner of the avatar. */
final class PlayerPanel {

    /** The {@code position} field describes the top and left layout
     *  coordinates of the player avatar. */
    final android.graphics.Point position; private BoardScreen board;

    private CaptionView captionView;
    private PieceCounterView avatarView;
    private WidgetView labelView, goodLabel;

    /** Initializes a new {@code PlayerPanel} instance with the
     *  specified parameters. */
    public PlayerPanel(BoardScreen board, boolean isTopPlayer, BoardConfig config) {
        this.board = board; this.position = new android.graphics.Point();
        // The config must be non-null, because it supplies the player info and the optional-widget
        // flags.
        Assertions.checkNotNull(config);
        PlayerInfo userInfo = (isTopPlayer) ? config.topInfo : config.bottomInfo;

        if (config.showCaption)
        { captionView = new CaptionView(board);
            board.addView(captionView); }
        else captionView = null;
        avatarView = new PieceCounterView(board, isTopPlayer, userInfo.imageId);
        board.addView(avatarView);

        // Create the label with the player's display name.
        TextPaint labelPaint = MoveFormatter.createTextPaint(76.0F, true);
        labelPaint.setColor(-268616); labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelView = new WidgetView(new TextLabel(board, userInfo.text, labelPaint,
            -12969706, 7));
        board.addView(labelView); if (config.showGoodLabel) // Add an optional connection indicator.
        { goodLabel = new WidgetView(new DrawableWidget(board,
            board.loadImage(AndroidCompat.getQualityImageId(ConnectionQuality.GOOD))));
            // The indicator starts hidden (GONE), so it takes no space until it is made visible.
            goodLabel.dimensions.view.setVisibility(View.GONE); board.addView(goodLabel); }
        else goodLabel = null;
    }

    public final void setHighlighted(boolean highlighted) {
        ((TextLabel)labelView.widget).setTextColor(highlighted ? -608201 : -268616);
    }

    /**
     * Centers a 195-unit avatar inside the band that starts at top. For example, top 100 and
     * height 400 give y = 202.
     */
    public final void layoutAt(int top, int height) {
        position.x = 44;
        position.y = (height - 195) / 2 + top;
        avatarView.setPosition(position.x, position.y);

        // Position the name and the optional widgets.
        if (goodLabel != null) goodLabel.setPosition(position.x + 5, position.y + 140);
        int labelLeft;
        // With no caption, the label starts 80 units right of the avatar frame.
        if (captionView == null) labelLeft = position.x + avatarView.frontImage.getWidth() + 80;
        else {
            // The caption sits at x = 190, is centered in the band, and the label starts 40 units
            // past its right edge.
            captionView.setPosition(190, (height - 132) / 2 + top);
            labelLeft = captionView.getScaledWidth() + 190 + 40;
        }
        // This leaves a 44-unit right margin, matching the avatar's 44-unit left margin.
        labelView.setScaledWidth(board.scaleInfo.count - labelLeft - 44);
        labelView.setPosition(labelLeft,
            (height - ((Widget)labelView.widget).height) / 2 + top);
    }
}
