/*
 * Builds a dialog about the current training game: a title, the game type, the computer's level
 * unless two people play, and buttons to a new game or the main menu. The dialog is given a
 * listener for the training board screen.
 */
package com.brasaren.android.jamaican;

/**
 * Displays training game information.
 */
final class TrainingInfoScreen extends DialogLayout {
  /**
   * Constructor.
   */
  TrainingInfoScreen(DialogActivity context) {
    super(context, new NavigateToScreenListener(Screen.TRAINING_BOARD));
    GameController appState = (GameController)
    ((DialogActivity) getContext()).appState;
    final StringTable strings = appState.getStrings();
    addTitle(appState.getString(3110));

    addSmallLabel(
      SpacingType.TOP, appState.getString(503) + ' ' + LocalizedStrings.getGameTypeText(strings,
      appState.getCache().getGameType()));
    if (appState.playerMode != PlayerMode.TWO_PLAYERS) {
      addSmallLabel(SpacingType.RELATED,
        appState.getString(2980)
          + ' ' + LocalizedStrings.getLevelText(strings, appState.difficulty));
    }

    addButton(SpacingType.BUTTONS,
      (() -> ((GameController)
        ((DialogActivity) getContext()).appState)
        .showScreen(Screen.NEW_GAME)), null, appState.getString(3010));
    addButton(SpacingType.DOUBLE_SPACE,
      (() -> ((GameController)
        ((DialogActivity) getContext()).appState)
        .showScreen(Screen.MAIN_MENU)), null, appState.getString(3113));
  }
}
