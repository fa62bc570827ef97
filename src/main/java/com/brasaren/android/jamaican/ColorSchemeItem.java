/*
 * Menu item for a language choice, whose icon is an image looked up by the item's value in
 * LocalizedStrings.languageAltStringIds and loaded through the activity.
 */
package com.brasaren.android.jamaican;

public final class ColorSchemeItem extends MenuItem {

    private DialogActivity activity;

    public ColorSchemeItem(String language, String label, DialogActivity activity) {
        super(language, label);
        this.activity = activity;
    }

    @Override
    public final BitmapImage getIcon() {
        // If the value has no map entry, iconId is null and intValue throws.
        Integer iconId = (Integer) LocalizedStrings.languageAltStringIds.get(value);
        return activity.getImage(iconId.intValue());
    }
}
