package com.brasaren.android.jamaican;

import android.content.Context;
import android.widget.ImageView;

/** Internal view class that shows the piece moved by an animation. */
final class BoardAnimationView extends ImageView {
    private BoardView2 board;

    /** Initializes a new {@code BoardAnimationView} instance with
     *  the specified parent board view. */
    BoardAnimationView(BoardView2 board, Context context) {
        super(context); this.board = board;
    }

    @Override protected final void onAnimationStart() {
        super.onAnimationStart();
        BoardView2.prepareAnimationBitmap(board);
    }

    @Override protected final void onAnimationEnd() {
        super.onAnimationEnd();
        ((DialogActivity)board.getContext()).appState.start();
    }
}
