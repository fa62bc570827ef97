/*
 * Loads the saved game history once, groups it by difficulty and lets the user pick one difficulty
 * to show as a list. The first row of the list is a win, loss and draw summary, and every later
 * row is one game. refreshList rebuilds the adapter items from getSelectedGames, and the summary
 * row calls getSelectedGames again, so both follow the same selection. Clicking a game row loads
 * that game through the controller, and closing the dialog dismisses it and returns to the main
 * menu.
 */
package com.brasaren.android.jamaican;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Display game statistics.
 */
final class StatisticsScreen extends DialogLayout {
    /**
     * Item 0 is a null placeholder, so row 0 is drawn from getSelectedGames and never from
     * getItem.
     */
    final ItemAdapter adapter = new ItemAdapter() {
        @Override
        protected final View getView(int position, View row) {
            if (position == 0) {
                TextView label;
                // Because getItemViewType separates the two kinds, a recycled row passed in for
                // position 0 is a summary TextView and never a GameResultView.
                if (row == null) {
                    label = MoveFormatter.createLabel(getContext());
                } else {
                    label = (TextView) row;
                }
                GameController appState = (GameController)
                        ((DialogActivity) getContext()).appState;
                float scale = StatisticsScreen.this.scaleInfo.scale;
                List<OfflineGame> games = StatisticsScreen.this.getSelectedGames();
                StringBuilder text = new StringBuilder();
                if (games != null) {
                    int wins = 0;
                    int losses = 0;
                    int draws = 0;
                    // Draws are checked before isWin, so a draw is never counted as a win, and
                    // anything else counts as a loss. For outcomes {DRAW, win, other} the counts
                    // are 1, 1, 1.
                    for (OfflineGame game : games) {
                        if (game.outcome.result == GameResult.DRAW) {
                            ++draws;
                        } else if (game.isWin()) {
                            ++wins;
                        } else {
                            ++losses;
                        }
                    }
                    text.append(appState.getString(2704, wins));
                    text.append('\n').append(appState.getString(2705, losses));
                    text.append('\n').append(appState.getString(2706, draws));
                }

                // Sizes scale with the screen. At scale 1.5 the sides get 30 px, the bottom gets
                // 60 px and the text is 96 px.
                int horizontalPadding = (int) (20 * scale);
                int verticalPadding = (int) (40 * scale);
                label.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
                label.setText(text.toString());
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 64 * scale);
                return label;
            } else {
                GameResultView row2;
                if (row == null) {
                    row2 = new GameResultView(StatisticsScreen.this);
                } else {
                    row2 = (GameResultView) row;
                }
                row2.bind((OfflineGame) getItem(position), position);
                return row2;
            }
        }

        @Override
        public final int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        // Only game rows are clickable, so the summary row, whose item is null, never reaches the
        // click listener.
        @Override
        public final boolean isEnabled(int position) {
            return getItemViewType(position) == 1;
        }
    };
    private final WidgetView modeSelector;
    final ListWidget listView;
    /**
     * Raw map from Difficulty to List<OfflineGame>, filled once in the constructor.
     */
    private final Map gamesByMode;

    /**
     * Constructor.
     */
    StatisticsScreen(DialogActivity context) {
        // The close action removes this dialog before showing the main menu.
        super(context, host -> {
            GameController appState = (GameController)
                    host.appState;
            appState.dismissDialog(Screen.STATISTICS, null);
            appState.showScreen(Screen.MAIN_MENU);
        });
        GameController appState = (GameController)
                ((DialogActivity) getContext()).appState;
        List<OfflineGame> games = appState.loadGameHistory();
        // The EnumMap keeps keys in Difficulty declaration order, so the selector lists only
        // levels that have at least one game, in that order.
        Map games2 = new EnumMap(Difficulty.class);
        for (OfflineGame game : games) {
            List<OfflineGame> list = (List<OfflineGame>) games2.get(game.difficulty);
            if (list == null) {
                list = new ArrayList<OfflineGame>();
                games2.put(game.difficulty, list);
            }
            list.add(game);
        }
        // Each list is reversed, so the game last in the loaded history is shown first.
        for (List<OfflineGame> list : ((Collection<List<OfflineGame>>) (Collection) games2.values())) {
            Collections.reverse(list);
        }
        this.gamesByMode = games2;

        addTitle(appState.getString(3112));
        addLabel(SpacingType.TOP, appState.getString(2980));

        List<MenuItem> items = new ArrayList<MenuItem>();
        for (Difficulty mode : (Set<Difficulty>)
                (Set) this.gamesByMode.keySet()) {
            // PROFESSIONAL games are still grouped but cannot be chosen.
            if (mode != Difficulty.PROFESSIONAL) {
                items.add(new MenuItem(mode, LocalizedStrings.getLevelText(appState.getStrings(), mode)));
            }
        }
        this.modeSelector = addList(SpacingType.RELATED, items);
        ((ChoiceItem) (this.modeSelector.widget)).setSelected(appState.difficulty);
        // If the stored difficulty leaves no selection, the first listed level is chosen instead.
        // With no items the selection stays null and the list stays empty.
        if ((((ChoiceItem) (this.modeSelector.widget)).getSelected() == null) && !items.isEmpty()) {
            ((ChoiceItem) (this.modeSelector.widget)).setSelected(items.get(0).value);
        }

        this.spacing = DefaultInsets.defaultInsets.bottom;
        this.listView = addAdapterList(SpacingType.UNRELATED, this.adapter);
        // Positions map straight to adapter items, so position n ≥ 1 is selected game n−1.
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            ((GameController)
                    ((DialogActivity) getContext()).appState)
                    .loadGame((OfflineGame) this.adapter.getItem(position));
        });
        ((ChoiceItem) (this.modeSelector.widget)).listener = (
                () -> {
                    // Switching level rebuilds the list and scrolls back to the summary row.
                    refreshList();
                    this.listView.setSelection(0);
                });
        refreshList();
    }

    /**
     * Updates the game history list.
     */
    final void refreshList() {
        // With no selection the adapter is left empty, without even a summary row. Otherwise the
        // null placeholder is added first, then the games.
        List<OfflineGame> games = getSelectedGames();
        this.adapter.items.clear();
        if (games != null) {
            this.adapter.items.add(null);
            this.adapter.items.addAll(games);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns the games played in the currently selected mode.
     */
    final List<OfflineGame> getSelectedGames() {
        // Returns null when nothing is selected; callers use this to skip both the summary counts
        // and the game rows.
        Difficulty mode = (Difficulty) ((ChoiceItem) (this.modeSelector.widget)).getSelected();
        if (mode == null) {
            return null;
        }
        return (List<OfflineGame>) this.gamesByMode.get(mode);
    }
}
