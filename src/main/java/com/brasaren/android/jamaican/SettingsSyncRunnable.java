/*
 * Runnable attached to every settings toggle. It copies all checked states into AppSettings and
 * triggers side effects only for settings whose value actually changed.
 */
package com.brasaren.android.jamaican;

final class SettingsSyncRunnable implements Runnable {

    private SettingsScreen owner;

    SettingsSyncRunnable(SettingsScreen settingsscreen) {
        owner = settingsscreen;
    }

    @Override
    public final void run() {
        AppSettings appsettings = ((DialogActivity) owner.getContext()).appState;
        // These three are copied every time with no further action.
        appsettings.highlightMoves = ((ToggleRow) owner.highlightToggle.widget).checked;
        appsettings.autoCompleteMoves = ((ToggleRow) owner.autoCompleteToggle.widget).checked;
        appsettings.soundEnabled = ((ToggleRow) owner.soundToggle.widget).checked;
        // The board cache is cleared only when the coordinates setting really changes.
        if (((ToggleRow) owner.coordinatesToggle.widget).checked != appsettings.showCoordinates) {
            appsettings.showCoordinates = ((ToggleRow) owner.coordinatesToggle.widget).checked;
            ((DialogActivity) owner.getContext()).clearBoardCache();
        }
        // Orientation and window mode are reapplied once, even if both toggles changed, and both
        // values are stored before the call.
        if (((ToggleRow) owner.portraitToggle.widget).checked != appsettings.lockPortrait || ((ToggleRow) owner.fullScreenToggle.widget).checked != appsettings.fullScreen) {
            appsettings.lockPortrait = ((ToggleRow) owner.portraitToggle.widget).checked;
            appsettings.fullScreen = ((ToggleRow) owner.fullScreenToggle.widget).checked;
            ((DialogActivity) owner.getContext()).applyOrientationAndWindow();
        }
    }
}
