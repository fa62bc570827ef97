/*
 * Builds the new-game setup dialog, with three mode buttons, a difficulty list, a rated toggle
 * beside an info button, a start button and, when one can be found, a rules-page button. Each mode
 * button goes through applyPlayerMode, which checks exactly one mode and turns the opponent
 * widgets on or off. The info button and the start button both read the mode back with
 * currentPlayerMode and pass it to the controller together with the selected difficulty and the
 * rated flag. The starting widget state comes from the controller's stored playerMode, difficulty
 * and ratedGame.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player setup dialog.
 */
final class PlayerModeScreen extends DialogLayout {
    final WidgetView whiteOption;
    final WidgetView blackOption;
    final WidgetView opponentSpinner;
    final WidgetView ratedCheckbox;
    private final WidgetView twoPlayersOption;
    private final WidgetView boardLabel;
    private final WidgetView ratingInfoButton;

    /**
     * White is tested first, then black, and any other state counts as two players, so a state
     * where neither side toggle is checked reads as TWO_PLAYERS.
     */
    private PlayerMode currentPlayerMode() {
        return ((ToggleRow) whiteOption.widget).checked ? PlayerMode.PLAYER_WHITE
                : ((ToggleRow) blackOption.widget).checked ? PlayerMode.PLAYER_BLACK : PlayerMode.TWO_PLAYERS;
    }

    /**
     * Constructor.
     */
    PlayerModeScreen(DialogActivity context) {
        super(context, new NavigateToScreenListener(Screen.MAIN_MENU));
        GameController appState = (GameController) ((DialogActivity) getContext()).appState;
        addTitle(appState.getString(3060));

        this.twoPlayersOption = addPrimaryButton(SpacingType.TOP, () -> applyPlayerMode(PlayerMode.TWO_PLAYERS),
                appState.getString(
                        3063));
        this.whiteOption = addPrimaryButton(
                SpacingType.RELATED, () -> applyPlayerMode(PlayerMode.PLAYER_WHITE),
                appState.getString(
                        3061));
        this.blackOption = addPrimaryButton(
                SpacingType.RELATED, () -> applyPlayerMode(PlayerMode.PLAYER_BLACK),
                appState.getString(
                        3062));
        this.boardLabel = addLabel(SpacingType.UNRELATED, appState.getString(
                2980));
        this.opponentSpinner = addList(SpacingType.RELATED,
                MoveFormatter.listVariantRatings(appState.getStrings()));
        // The toggle is only created here, not placed; addButtonPair below puts it on one row with
        // the info button.
        ratedCheckbox = createButton(null,
                appState.getString(
                        3130));
        // The current choices are stored with applySettings before the info screen is shown, so
        // they are kept in the controller when this dialog is left.
        this.ratingInfoButton = createActionButton(() -> {
                    GameController controller = (GameController) ((DialogActivity) getContext()).appState;
                    controller.applySettings(
                            currentPlayerMode(),
                            (Difficulty) ((ChoiceItem) opponentSpinner.widget).getSelected(),
                            ((ToggleRow) ratedCheckbox.widget).checked);
                    controller.showScreen(Screen.RATING_MODE_INFO);
                },
                ((DialogActivity) getContext()).getImage(
                        1470));
        this.addButtonPair(
                SpacingType.UNRELATED, ratedCheckbox, ratingInfoButton);
        this.addButton(SpacingType.BUTTONS,
                () -> {
                    ((GameController) ((DialogActivity) getContext()).appState).startGame(
                            currentPlayerMode(),
                            (Difficulty) ((ChoiceItem) opponentSpinner.widget).getSelected(),
                            ((ToggleRow) ratedCheckbox.widget).checked);
                },
                null, appState.getString(
                        3064));

        // This has to run after every widget above exists, because applyPlayerMode also enables or
        // disables the board label, spinner, toggle and info button.
        applyPlayerMode(appState.playerMode);
        ((ChoiceItem) opponentSpinner.widget).setSelected(appState.difficulty);
        ((ToggleRow) ratedCheckbox.widget).setChecked(appState.ratedGame);

        RuleLinks siteLinks = ((DialogActivity) getContext()).ruleLinks;
        BoardType variant = appState.getCache().getGameType();
        String locale = appState.language;
        Assertions.checkNotNull(variant);
        Assertions.checkNotNull(locale);
        // Prefer the user's language, then English, then any language.
        String[] locales = {locale, "en", null};
        String pageUrl = null;
        for (String l : locales) {
            List<RuleLink> result = new ArrayList<>();
            for (RuleLink link : siteLinks.links) {
                // A link is skipped when its rules differ from the current board type, or when
                // this pass requires a language and the link's code is different.
                if (((variant != null) && (variant != link.rules))
                        || ((l != null) && !l.equals(link.code))) {
                    continue;
                }
                result.add(link);
            }
            if (!result.isEmpty()) {
                // Within a pass, the first matching link in siteLinks order wins.
                pageUrl = result.get(0).url;
                break;
            }
        }
        // Without a match, or with a URL the activity cannot open, the constructor ends here and
        // no rules button is added.
        if ((pageUrl == null) || !((DialogActivity) getContext()).canOpenUrl(pageUrl)) {
            return;
        }
        final String url = pageUrl;
        this.addButtons(null, Arrays.asList(
                this.createActionButton(() -> {
                    ((DialogActivity) getContext()).openUrl(url);
                }, context.getImage(
                        1477))));
    }

    /**
     * Selects the player mode and enables the opponent settings unless two people play.
     */
    private void applyPlayerMode(PlayerMode mode) {
        ((ToggleRow) this.twoPlayersOption.widget).setChecked(mode == PlayerMode.TWO_PLAYERS);
        ((ToggleRow) this.whiteOption.widget).setChecked(mode == PlayerMode.PLAYER_WHITE);
        ((ToggleRow) this.blackOption.widget).setChecked(mode == PlayerMode.PLAYER_BLACK);
        // Only TWO_PLAYERS disables the opponent widgets. Both single-player modes leave them
        // enabled.
        boolean opponentsEnabled = (mode != PlayerMode.TWO_PLAYERS);
        this.boardLabel.setEnabled(opponentsEnabled);
        this.opponentSpinner.setEnabled(opponentsEnabled);
        this.ratedCheckbox.setEnabled(opponentsEnabled);
        this.ratingInfoButton.setEnabled(opponentsEnabled);
    }
}
