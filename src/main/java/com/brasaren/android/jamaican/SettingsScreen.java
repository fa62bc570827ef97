/*
 * Builds the settings dialog as a vertical sequence of labels, two choice lists (language and
 * board style) and six toggle rows. Each widget's initial state is read from the activity's
 * AppSettings, and the list listeners are attached only after the initial selections are set. All
 * toggles share one SettingsSyncRunnable that copies every toggle back into AppSettings. Changes
 * to language and style go through SettingsNameRunnable and SettingsCommitRunnable, which run the
 * caller's initializers.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SettingsScreen extends DialogLayout {

    /**
     * One runnable instance serves all six toggles, because it rereads every toggle on each run.
     */
    private final Runnable syncRunnable = new SettingsSyncRunnable(this);
    /**
     * Package-visible so the runnables can read the selected value and checked states through
     * widget.
     */
    final WidgetView languageList;
    final WidgetView themeList;
    final WidgetView highlightToggle;
    final WidgetView coordinatesToggle;
    final WidgetView autoCompleteToggle;
    final WidgetView portraitToggle;
    final WidgetView fullScreenToggle;
    final WidgetView soundToggle;

    public SettingsScreen(DialogActivity dialogactivity, ActivityInitializer activityinitializer,
            ActivityInitializer activityinitializer1, ActivityInitializer activityinitializer2) {
        // The first initializer goes to DialogLayout. The second is used after a language or style
        // change, and the third when the chosen language's strings are incomplete.
        super(dialogactivity, activityinitializer);
        Assertions.checkNotNull(activityinitializer);
        Assertions.checkNotNull(activityinitializer1);
        Assertions.checkNotNull(activityinitializer2);
        AppSettings appsettings = ((DialogActivity) getContext()).appState;
        // Titles and labels are looked up by numeric id in the current language.
        addTitle(appsettings.getString(3030));
        addLabel(SpacingType.TOP, appsettings.getString(3031));
        SpacingType spacingtype = SpacingType.RELATED;
        Assertions.checkNotNull(dialogactivity);
        // There is one item per language in the string tables, labelled with the name from that
        // language's own table.
        List list = new ArrayList();
        StringTableLoader languagetable = dialogactivity.appState.stringTables;
        for (String s : (Set<String>) languagetable.getLanguages()) {
            list.add(new ColorSchemeItem(s, LocalizedStrings.getLanguageName(languagetable.getTable(s)), dialogactivity));
        }
        // Languages are sorted before the list is built, so their order does not depend on the
        // set's iteration order.
        Utils.sortList(list);
        languageList = addList(spacingtype, list);
        addLabel(SpacingType.UNRELATED, appsettings.getString(3032));
        // The style entries come from MoveFormatter, which is also told whether this is a live
        // build.
        themeList = addList(SpacingType.RELATED, MoveFormatter.buildThemeList(appsettings, AdConfig.isLiveBuild()));
        // The first toggle starts a new spacing group and the rest are spaced as related.
        highlightToggle = addFillButton(SpacingType.UNRELATED, syncRunnable, appsettings.getString(3033));
        coordinatesToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3034));
        autoCompleteToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3035));
        portraitToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3036));
        fullScreenToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3037));
        soundToggle = addFillButton(SpacingType.RELATED, syncRunnable, appsettings.getString(3038));
        ((ChoiceItem) languageList.widget).setSelected(appsettings.language);
        ((ChoiceItem) themeList.widget).setSelected(appsettings.boardStyle);
        ((ToggleRow) highlightToggle.widget).setChecked(appsettings.highlightMoves);
        ((ToggleRow) coordinatesToggle.widget).setChecked(appsettings.showCoordinates);
        ((ToggleRow) autoCompleteToggle.widget).setChecked(appsettings.autoCompleteMoves);
        ((ToggleRow) portraitToggle.widget).setChecked(appsettings.lockPortrait);
        ((ToggleRow) fullScreenToggle.widget).setChecked(appsettings.fullScreen);
        ((ToggleRow) soundToggle.widget).setChecked(appsettings.soundEnabled);
        ((ChoiceItem) languageList.widget).listener = new SettingsNameRunnable(this, activityinitializer1, activityinitializer2);
        ((ChoiceItem) themeList.widget).listener = new SettingsCommitRunnable(this, activityinitializer1);
    }
}
