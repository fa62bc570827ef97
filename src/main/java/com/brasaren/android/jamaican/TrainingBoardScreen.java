/*
 * Board screen for training games, with slots for undo, redo and game info. The constructor and
 * onUpdate run the same refresh pair, so the undo and redo buttons track whether the game can move
 * back or forward. They also set whether the board accepts touches. When a move is animated, the
 * board and buttons are refreshed first, then any old animation image is cleared before the new
 * animation starts.
 */
package com.brasaren.android.jamaican;

final class TrainingBoardScreen extends BoardScreen implements Updatable {
    TrainingBoardScreen(DialogActivity activity) {
        super(activity, new BoardConfig(false, false,
                ((GameController) activity.appState).isPlayerBlack(),
                new PlayerInfo(
                        ((GameController) activity.appState).getBlackLabel(),
                        ((GameController) activity.appState).playerMode == PlayerMode.PLAYER_BLACK ?
                                1350 : 1352),
                new PlayerInfo(
                        ((GameController) activity.appState).getWhiteLabel(),
                        ((GameController) activity.appState).playerMode == PlayerMode.PLAYER_WHITE ?
                                1350 : 1352)));
        // Unlike the rating board, the back slot really undoes a move.
        replaceSlot(0, 1451, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                state.undo();
            }
        });
        // Redo uses icon 1463 in the slot that the rating board uses for draw offers.
        replaceSlot(1, 1463, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                state.redo();
            }
        });
        replaceSlot(2, 1473, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                state.showScreen(Screen.TRAINING_GAME_INFO);
            }
        });
        // The initial refresh matches what onUpdate does, so the buttons are correct before any
        // event arrives.
        updateSlotButtons();
        updateBoard(currentTouchPolicy());
    }

    @Override
    public final void onUpdate(EventFilter events) {
        MoveEntry animatingMove = events.move;
        // Any of these triggers refreshes the slots and touch policy, because an undo, redo or
        // move changes canGoBack, canGoForward and whose turn it is.
        if (events.matchesAny(EventType.STOP_ANIMATION, EventType.BOARD_CHANGED) ||
                animatingMove != null) {
            updateSlotButtons();
            updateBoard(currentTouchPolicy());
        }
        if (events.matchesAny(EventType.STOP_ANIMATION)) {
            clearAnimationImage();
        }
        if (animatingMove != null) {
            animateMove(animatingMove);
        }
    }

    private void updateSlotButtons() {
        GameController state = (GameController) ((DialogActivity) getContext()).appState;
        CheckersGame game = state.getCache();
        ((WidgetView) slotViews.get(0)).setEnabled(game.canGoBack());
        ((WidgetView) slotViews.get(1)).setEnabled(game.canGoForward());
    }

    private TouchPolicy currentTouchPolicy() {
        GameController state = (GameController) ((DialogActivity) getContext()).appState;
        CheckersGame game = state.getCache();
        // Touches are allowed only on the human's turn (MAN) and while the game still reports
        // moves.
        return new TouchPolicy(state.turnState == MoveSourceType.MAN &&
                game.getGameEndInfo().hasMoves());
    }
}
