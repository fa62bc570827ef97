/*
 * A two-line row: bind builds the date line and the result line from a stored game and colours the
 * second by win or loss, updateLayout scales both text sizes, and onDraw stacks the lines inside
 * the padding.
 */
package com.brasaren.android.jamaican;

import android.graphics.Canvas;

import java.util.Date;

/**
 * A row of the statistics list: the game's number and date, then its result.
 */
final class GameResultView extends TextLabelView {

    private String dateText;
    private String resultText;

    GameResultView(ScaledLayout host) {
        super(host, 2);
    }

    final void bind(OfflineGame game, int position) {
        AppSettings appState = ((DialogActivity) getContext()).appState;
        // The row number comes first, so position 3 gives "3. " followed by the date and time
        // without seconds.
        dateText = position + ". " + MoveFormatter.formatDate(TimeFormat.DATE_TIME_NO_SECS, new Date(game.timestamp));
        resultText = LocalizedStrings.getGameEndText(appState.getStrings(), game.outcome);
        paints[1].setColor(game.isWin() ? -608201 : -268616);
        requestLayout();
        invalidate();
    }

    @Override
    protected final void updateLayout() {
        for (int i = 0; i < paints.length; i++) {
            paints[i].setTextSize(64 * host.getScale());
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float scale = host.getScale();
        float left = horizontalPadding * scale;
        float top = padding * scale;
        float lineHeight0 = MoveFormatter.getTextHeight(paints[0]);
        MoveFormatter.drawText(dateText, left, top, getWidth() - 2.0F * left, lineHeight0, left, paints[0], canvas);
        // The second line starts one line height of the first plus the scaled spacing lower.
        MoveFormatter.drawText(resultText, left, top + lineHeight0 + lineSpacing * scale, getWidth() - 2.0F * left,
                MoveFormatter.getTextHeight(paints[1]), left, paints[1], canvas);
    }
}
