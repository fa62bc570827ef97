/*
 * Dialog shown after a rating game ends, giving the result text, a swap-colours toggle and a
 * button that starts the next rating game. The toggle reads its initial value from
 * state.swapColours and writes back on every change, so the choice carries over to later games.
 */
package com.brasaren.android.jamaican;

final class RatingGameOverScreen extends DialogLayout {
    final WidgetView checkBox;

    RatingGameOverScreen(DialogActivity activity) {
        // Backing out of this dialog returns to the main menu.
        super(activity, new ActivityInitializer() {
            @Override
            public final void apply(DialogActivity activity) {
                ((GameController) activity.appState).showScreen(Screen.MAIN_MENU);
            }
        });
        GameController state = (GameController) ((DialogActivity) getContext()).appState;
        addTitle(state.getString(3000, new Object[0]));
        addSmallLabel(SpacingType.TOP, LocalizedStrings.getGameEndText(
                state.getStrings(), state.gameResult));
        checkBox = addFillButton(SpacingType.UNRELATED,
                new Runnable() {
                    @Override
                    public final void run() {
                        GameController state = (GameController)
                                ((DialogActivity) getContext()).appState;
                        // Written immediately on each toggle, not only when the next game starts.
                        state.swapColours = ((ToggleRow) checkBox.widget).checked;
                    }
                }, state.getString(3001, new Object[0]));
        ((ToggleRow) checkBox.widget).setChecked(state.swapColours);
        addButton(SpacingType.BUTTONS, new Runnable() {
            @Override
            public final void run() {
                GameController state = (GameController) ((DialogActivity) getContext()).appState;
                PlayerMode mode = state.playerMode;
                // Swap colours for the next game when the option is checked
                if (((ToggleRow) checkBox.widget).checked) {
                    // Only PLAYER_BLACK and PLAYER_WHITE are swapped; any other mode passes
                    // through unchanged.
                    switch (mode) {
                        case PLAYER_BLACK:
                            mode = PlayerMode.PLAYER_WHITE;
                            break;
                        case PLAYER_WHITE:
                            mode = PlayerMode.PLAYER_BLACK;
                            break;
                        default:
                            break;
                    }
                }
                // The new game reuses the current difficulty.
                state.startGame(mode, state.difficulty, true);
            }
        }, null, state.getString(3002, new Object[0]));
    }
}
