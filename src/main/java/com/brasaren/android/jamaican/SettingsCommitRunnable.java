/*
 * Runnable set as the theme list's listener that stores a newly chosen board style in the app
 * settings and notifies the activity.
 */
package com.brasaren.android.jamaican;

final class SettingsCommitRunnable implements Runnable {

    private SettingsScreen owner;
    private ActivityInitializer onChanged;

    SettingsCommitRunnable(SettingsScreen owner, ActivityInitializer onChanged) {
        this.owner = owner;
        this.onChanged = onChanged;
    }

    @Override
    public final void run() {
        AppSettings appsettings = ((DialogActivity) owner.getContext()).appState;
        String style = (String) ((ChoiceItem) owner.themeList.widget).getSelected();
        // Nothing happens when the choice is null or equals the stored style. Otherwise the board
        // cache is cleared before the new style is stored and onChanged runs.
        if (style != null && !appsettings.boardStyle.equals(style)) {
            ((DialogActivity) owner.getContext()).clearBoardCache();
            Assertions.checkNotNull(style);
            appsettings.boardStyle = style;
            onChanged.apply((DialogActivity) owner.getContext());
        }
    }
}
