package com.brasaren.android.jamaican;

final class SettingsSyncRunnable implements Runnable {

    private SettingsScreen owner;

    SettingsSyncRunnable(SettingsScreen settingsscreen) {
        owner = settingsscreen;
    }

    @Override
    public final void run() {
        AppSettings appsettings = ((DialogActivity) owner.getContext()).appState;
        appsettings.hintsEnabled = ((ToggleRow) owner.vibrateToggle.widget).checked;
        appsettings.soundsMuted = ((ToggleRow) owner.musicToggle.widget).checked;
        appsettings.tutorialShown = ((ToggleRow) owner.coordsToggle.widget).checked;
        if (((ToggleRow) owner.soundToggle.widget).checked != appsettings.notificationsEnabled) {
            appsettings.notificationsEnabled = ((ToggleRow) owner.soundToggle.widget).checked;
            ((DialogActivity) owner.getContext()).clearBoardCache();
        }
        if (((ToggleRow) owner.hintsToggle.widget).checked != appsettings.autoSaveEnabled || ((ToggleRow) owner.animationToggle.widget).checked != appsettings.animationsEnabled) {
            appsettings.autoSaveEnabled = ((ToggleRow) owner.hintsToggle.widget).checked;
            appsettings.animationsEnabled = ((ToggleRow) owner.animationToggle.widget).checked;
            ((DialogActivity) owner.getContext()).applyOrientationAndWindow();
        }
    }
}
