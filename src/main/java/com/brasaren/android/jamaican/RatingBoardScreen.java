/*
 * Board screen for rating games. It configures each side's label and icon from the player mode and
 * binds three slot buttons: back, which only shows a refusal screen, the draw offer, and game
 * info. The constructor and onUpdate run the same refresh pair, updateSlotButtons then
 * updateBoard, so slot states and touch permission follow board changes, animation stops and
 * animated moves.
 */
package com.brasaren.android.jamaican;

final class RatingBoardScreen extends BoardScreen implements Updatable {
    RatingBoardScreen(DialogActivity activity) {
        // The side matching playerMode gets resource 1350 and the other gets 1352. For example,
        // PLAYER_BLACK gives black 1350 and white 1352.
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
        // Going back never undoes a move in a rating game; it only opens the
        // RATING_BACKWARD_DENIED screen.
        replaceSlot(0, 1451, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                state.showScreen(Screen.RATING_BACKWARD_DENIED);
            }
        });
        replaceSlot(1, 1457, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                state.offerDraw();
            }
        });
        replaceSlot(2, 1473, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                state.showGameInfo();
            }
        });
        updateSlotButtons();
        updateBoard(currentTouchPolicy());
    }

    @Override
    public final void onUpdate(EventFilter events) {
        MoveEntry animatingMove = events.move;
        // The refresh runs before the animation calls, so the board and buttons already reflect
        // the new position when clearAnimationImage or animateMove run.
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
        ((WidgetView) slotViews.get(0)).setEnabled(state.getCache().canGoBack());
        OfferStatus drawOffer = state.drawOffer;
        DualButton button = (DualButton) ((WidgetView) slotViews.get(1)).widget;
        // The icon switches to 1458 while the opponent's draw offer is pending. The button is
        // disabled while the player's own offer is pending.
        button.setIcon(loadImage(drawOffer == OfferStatus.OPPONENT_OFFERED ?
                1458 : 1457));
        button.setEnabled(drawOffer != OfferStatus.PLAYER_OFFERED);
    }

    private TouchPolicy currentTouchPolicy() {
        GameController state = (GameController) ((DialogActivity) getContext()).appState;
        CheckersGame game = state.getCache();
        // The board accepts touches only on the human's turn (MAN) and while the game reports
        // moves available.
        return new TouchPolicy(state.turnState == MoveSourceType.MAN &&
                game.getGameEndInfo().hasMoves());
    }
}
