package com.brasaren.android.jamaican;

import android.content.Context;
import android.widget.ImageView;

/** Internal view class that shows the piece moved by an animation. */
final class BoardAnimationView extends ImageView {
    private BoardScreen board;

    /** Initializes a new {@code BoardAnimationView} instance with
     *  the specified parent board view. */
    BoardAnimationView(BoardScreen board, Context context) {
        super(context); this.board = board;
    }

    @Override protected final void onAnimationStart() {
        super.onAnimationStart();
        BoardScreen.prepareAnimationBitmap(board);
    }

    /**
     * When the animation ends the activity's app state is started; the board's context must be a
     * DialogActivity or the cast throws.
     */
    @Override protected final void onAnimationEnd() {
        super.onAnimationEnd();
        ((DialogActivity)board.getContext()).appState.start();
    }
}
