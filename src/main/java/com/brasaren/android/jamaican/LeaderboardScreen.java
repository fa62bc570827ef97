package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

final class LeaderboardScreen extends DialogLayout implements Updatable {
    private final LeaderboardAdapter adapter = new LeaderboardAdapter(this);
    /**
     * Holds one server result per Difficulty for the lifetime of this screen. Once a level has an
     * entry, reloadRatings shows it without sending another request.
     */
    private final Map cachedResults = new EnumMap(Difficulty.class);
    /**
     * Tracks whether this screen is waiting for a server answer. onUpdate reloads only while this
     * is not IDLE, and reloadRatings resets it to IDLE once results or an error are shown.
     */
    private int loadState = LeaderboardLoadState.IDLE;
    private final Map ratingsByType;
    private final WidgetView typeSelector;
    private final ListWidget listView;
    private final WidgetView statusView;

    LeaderboardScreen(DialogActivity activity) {
        super(activity, new ActivityInitializer() {
            @Override
            public final void apply(DialogActivity activity) {
                ((GameController) activity.appState).showScreen(Screen.MAIN_MENU);
            }
        });
        GameController state = (GameController) ((DialogActivity) getContext()).appState;
        // Computed once from the locally stored game history. It maps a Difficulty to a Move whose
        // toCol is appended to the level label and whose four fields are sent with the request.
        ratingsByType = MoveFormatter.computeRatings(state.loadGameHistory());
        addTitle(state.getString(2590, new Object[0]));
        addLabel(SpacingType.TOP, state.getString(2980, new Object[0]));
        List<MenuItem> levelItems = new ArrayList();
        for (Difficulty level : Difficulty.values()) {
            // PROFESSIONAL gets no entry in the level selector.
            if (level != Difficulty.PROFESSIONAL) {
                Move topResult = (Move) ratingsByType.get(level);
                String label = LocalizedStrings.getLevelText(state.getStrings(), level);
                if (topResult != null) {
                    label = LocalizedStrings.appendIndex(label, topResult.toCol);
                }
                MenuItem item = new MenuItem(level, label);
                // Levels without a stored result are shown greyed out
                item.textColor = topResult == null ? -5592406 : -268616;
                levelItems.add(item);
            }
        }
        typeSelector = addList(SpacingType.RELATED, levelItems);
        listView = addAdapterList(SpacingType.UNRELATED, adapter);
        ((ChoiceItem) typeSelector.widget).setSelected(state.difficulty);
        ((ChoiceItem) typeSelector.widget).listener = new Runnable() {
            @Override
            public final void run() {
                // A change of selection reloads with no error message, so the error branch in
                // reloadRatings cannot fire from here.
                reloadRatings(null);
            }
        };
        statusView = createStatusLabel();
        addButtons(statusView, Collections.emptyList());
        // The initial load for the preselected state.difficulty can send a request immediately.
        reloadRatings(null);
    }

    @Override
    public final void onUpdate(EventFilter events) {
        // When a request completes, the result is cached under the state's current difficulty, not
        // the selector's. events.tag is passed on as the error message, and the reload happens
        // only if this screen is waiting.
        if (events.matchesAny(EventType.OFFLINE_NETWORK_REQUEST_COMPLETED)) {
            ResultMessage result = events.info;
            if (result != null) {
                cachedResults.put(events.state.difficulty, result);
            }
            if (loadState != LeaderboardLoadState.IDLE) {
                reloadRatings(events.tag);
            }
        }
    }

    @Override
    public final void onPositive() {
        GameController state = (GameController) ((DialogActivity) getContext()).appState;
        state.dismissDialog(Screen.LEADERBOARD, null);
        super.onPositive();
    }

    /**
     * Shows cached results when they exist. Otherwise it clears the list and either waits, reports
     * errorMessage, or submits a new request, moving loadState between IDLE, OFFLINE_PENDING and
     * REQUESTED.
     */
    final void reloadRatings(String errorMessage) {
        Difficulty difficulty = (Difficulty) ((ChoiceItem) typeSelector.widget).getSelected();
        // Nothing is selected, so the status and list are cleared and no request is made.
        if (difficulty == null) {
            loadState = LeaderboardLoadState.IDLE;
            ((TextLabel) statusView.widget).setText((String) null);
            ((ItemAdapter) adapter).items.clear();
            adapter.notifyDataSetChanged();
        } else {
            GameController state = (GameController) ((DialogActivity) getContext()).appState;
            ServerRequest api = state.gameRecord;
            ResultMessage results = (ResultMessage) cachedResults.get(difficulty);
            if (results == null) {
                ((TextLabel) statusView.widget).setText(state.getString(500, new Object[0]));
                ((ItemAdapter) adapter).items.clear();
                adapter.notifyDataSetChanged();
                // If a request is already in flight, no second one is sent. The screen waits as
                // OFFLINE_PENDING, and the completion event reloads it because loadState is no
                // longer IDLE.
                if (api.isSent()) {
                    loadState = LeaderboardLoadState.OFFLINE_PENDING;
                } else if (loadState == LeaderboardLoadState.REQUESTED && errorMessage != null) {
                    loadState = LeaderboardLoadState.IDLE;
                    state.getHost().showToast(errorMessage);
                    ((TextLabel) statusView.widget).setText(errorMessage);
                    return;
                } else {
                    loadState = LeaderboardLoadState.REQUESTED;
                    Move topResult = (Move) ratingsByType.get(difficulty);
                    if (topResult == null) {
                        // A level with no local result still gets a request, with zeros and a
                        // trailing -1 in place of the Move fields.
                        api.submitGame(state.getCache().getGameType(), difficulty, 0, 0, 0, -1);
                        return;
                    } else {
                        api.submitGame(state.getCache().getGameType(), difficulty, topResult.fromRow,
                                topResult.fromCol, topResult.toRow, topResult.toCol);
                        return;
                    }
                }
                return;
            }
            // Cached path: the entries are shown and the player's position from moveIndex drives
            // both the highlight and the scroll.
            loadState = LeaderboardLoadState.IDLE;
            ((TextLabel) statusView.widget).setText(state.getString(502, results.gameNumber));
            ((ItemAdapter) adapter).items.clear();
            ((ItemAdapter) adapter).items.addAll(results.moves);
            adapter.selectedIndex = results.moveIndex;
            adapter.notifyDataSetChanged();
            // Scroll so that the player's own entry is a few rows below the top
            int position = Utils.clampIndex(((ItemAdapter) adapter).items, results.moveIndex) - 4;
            ListWidget listWidget = listView;
            if (position < 0) {
                position = 0;
            }
            listWidget.setSelection(position);
        }
    }
}
