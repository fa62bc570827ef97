package com.brasaren.android.jamaican;

/**
 * A Rating dialog.
 */
public class RatingBoardScreen2 extends DialogLayout {
	/**
	 * Constructor.
	 */
	RatingBoardScreen2(DialogActivity context) {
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
  public RatingBoardScreen2(DialogActivity context,
    ActivityInitializer onClose, String title, String message) {
    super(context, onClose);
    addTitle(title);
    addSmallLabel(SpacingType.TOP, message);
  }
}
