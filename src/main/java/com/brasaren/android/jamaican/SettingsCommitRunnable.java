package com.brasaren.android.jamaican;

final class SettingsCommitRunnable implements Runnable {

    private SettingsScreen owner;
    private ActivityInitializer onChanged;

    SettingsCommitRunnable(SettingsScreen settingsscreen, ActivityInitializer activityinitializer) {
        owner = settingsscreen;
        onChanged = activityinitializer;
    }

    @Override
    public final void run() {
        AppSettings appsettings = ((DialogActivity) owner.getContext()).appState;
        String s = (String) ((ChoiceItem) owner.languageField.widget).getSelected();
        if (s != null && !appsettings.storageDir.equals(s)) {
            ((DialogActivity) owner.getContext()).clearBoardCache();
            Assertions.checkNotNull(s);
            appsettings.storageDir = s;
            onChanged.apply((DialogActivity) owner.getContext());
        }
    }
}
