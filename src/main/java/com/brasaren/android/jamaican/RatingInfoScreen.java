/*
 * Builds a dialog that shows the current game type and difficulty level under a title, with one
 * button that ends the game, while its navigation listener targets the rating board screen.
 */
package com.brasaren.android.jamaican;

/**
 * Displays Rating information.
 */
final class RatingInfoScreen extends DialogLayout {
  /**
   * Constructor.
   */
  RatingInfoScreen(DialogActivity context) {
    super(context, new NavigateToScreenListener(Screen.RATING_BOARD));
    GameController appState = (GameController)
    ((DialogActivity) getContext()).appState;
    final StringTable strings = appState.getStrings();
    addTitle(appState.getString(3150));

    addSmallLabel(
      SpacingType.TOP, appState.getString(503) + ' ' + LocalizedStrings.getGameTypeText(strings,
      appState.getCache().getGameType()));
    addSmallLabel(SpacingType.RELATED,
      appState.getString(2980)
        + ' ' + LocalizedStrings.getLevelText(strings, appState.difficulty));

    // The button label depends on the cache cursor: a positive cursor picks one string, and zero
    // or negative picks the other.
    addButton(SpacingType.BUTTONS,
      (() -> ((GameController)
        ((DialogActivity) getContext()).appState)
        .endGame((Screen) null)), null, appState.getString(
        ((appState.getCache().cursor > 0) ? 2995 : 2996)));
  }
}
