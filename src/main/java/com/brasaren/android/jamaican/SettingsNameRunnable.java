/*
 * Runnable set as the language list's listener that stores the chosen language and then runs one
 * of two callbacks with the activity.
 */
package com.brasaren.android.jamaican;

final class SettingsNameRunnable implements Runnable {

    private SettingsScreen owner;
    private ActivityInitializer onSuccess;
    private ActivityInitializer onFailure;

    SettingsNameRunnable(SettingsScreen settingsscreen, ActivityInitializer activityinitializer,
            ActivityInitializer activityinitializer1) {
        owner = settingsscreen;
        onSuccess = activityinitializer;
        onFailure = activityinitializer1;
    }

    @Override
    public final void run() {
        AppSettings appsettings = ((DialogActivity) owner.getContext()).appState;
        String language = (String) ((ChoiceItem) owner.languageList.widget).getSelected();
        // A null selection leaves the settings untouched and runs neither callback.
        if (language != null) {
            Assertions.checkNotNull(language);
            appsettings.language = language;
            // The language is stored first, so getStrings reflects it. onSuccess runs when that
            // string set is complete and onFailure runs otherwise.
            if (appsettings.getStrings().isComplete()) {
                onSuccess.apply((DialogActivity) owner.getContext());
            } else {
                onFailure.apply((DialogActivity) owner.getContext());
            }
        }
    }
}
