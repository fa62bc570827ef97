package com.brasaren.android.jamaican;

/**
 * A dialog of a title and a message (by default: a rating game takes no moves back).
 */
public class MessageScreen extends DialogLayout {
	/**
	 * Constructor.
	 */
	MessageScreen(DialogActivity context) {
    // Closing returns to RATING_BOARD; the single button ends the game into TRAINING_BOARD
    // instead.
    super(context,
      new NavigateToScreenListener(Screen.RATING_BOARD));

    GameController appState = (GameController)(((DialogActivity)getContext()).appState);
    addTitle(appState.getString(3150));
    addSmallLabel(SpacingType.TOP, appState.getString(
      3151));
    addButton(SpacingType.BUTTONS,
      () -> ((GameController)(((DialogActivity)getContext()).appState))
				.endGame(Screen.TRAINING_BOARD),
      null, appState.getString(
      2995));
    }

  /**
	 * Constructor.
   */
  public MessageScreen(DialogActivity context,
    ActivityInitializer onClose, String title, String message) {
    // Caller sets the close action and both texts; no button is added.
    super(context, onClose);
    addTitle(title);
    addSmallLabel(SpacingType.TOP, message);
  }
}
