package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SettingsScreen extends DialogLayout {

    private final Runnable syncRunnable = new SettingsSyncRunnable(this);
    final WidgetView relatedList;
    final WidgetView languageField;
    final WidgetView vibrateToggle;
    final WidgetView soundToggle;
    final WidgetView musicToggle;
    final WidgetView hintsToggle;
    final WidgetView animationToggle;
    final WidgetView coordsToggle;

    public SettingsScreen(DialogActivity dialogactivity, ActivityInitializer activityinitializer,
            ActivityInitializer activityinitializer1, ActivityInitializer activityinitializer2) {
        super(dialogactivity, activityinitializer);
        Assertions.checkNotNull(activityinitializer);
        Assertions.checkNotNull(activityinitializer1);
        Assertions.checkNotNull(activityinitializer2);
        AppSettings appsettings = ((DialogActivity) getContext()).appState;
        addTitle(appsettings.getString(3030));
        addLabel(SpacingType.TOP, appsettings.getString(3031));
        SpacingType spacingtype = SpacingType.RELATED;
        Assertions.checkNotNull(dialogactivity);
        List list = new ArrayList();
        StringTableLoader languagetable = dialogactivity.appState.registry;
        for (String s : (Set<String>) languagetable.getLanguages()) {
            list.add(new ColorSchemeItem(s, LocalizedStrings.getText(languagetable.getTable(s)), dialogactivity));
        }
        Utils.sortList(list);
        relatedList = addList(spacingtype, list);
        addLabel(SpacingType.UNRELATED, appsettings.getString(3032));
        languageField = addList(SpacingType.RELATED, MoveFormatter.buildThemeList(appsettings, AdConfig.isLiveBuild()));
        vibrateToggle = addFillButton(SpacingType.UNRELATED, syncRunnable, appsettings.getString(3033));
        soundToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3034));
        musicToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3035));
        hintsToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3036));
        animationToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3037));
        coordsToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3038));
        ((ChoiceItem) relatedList.widget).setSelected(appsettings.language);
        ((ChoiceItem) languageField.widget).setSelected(appsettings.storageDir);
        ((ToggleRow) vibrateToggle.widget).setChecked(appsettings.hintsEnabled);
        ((ToggleRow) soundToggle.widget).setChecked(appsettings.notificationsEnabled);
        ((ToggleRow) musicToggle.widget).setChecked(appsettings.soundsMuted);
        ((ToggleRow) hintsToggle.widget).setChecked(appsettings.autoSaveEnabled);
        ((ToggleRow) animationToggle.widget).setChecked(appsettings.animationsEnabled);
        ((ToggleRow) coordsToggle.widget).setChecked(appsettings.tutorialShown);
        ((ChoiceItem) relatedList.widget).listener = new SettingsNameRunnable(this, activityinitializer1, activityinitializer2);
        ((ChoiceItem) languageField.widget).listener = new SettingsCommitRunnable(this, activityinitializer1);
    }
}
