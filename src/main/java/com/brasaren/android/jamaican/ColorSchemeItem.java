package com.brasaren.android.jamaican;

public final class ColorSchemeItem extends MenuItem {

    private DialogActivity activity;

    public ColorSchemeItem(String s, String s1, DialogActivity dialogactivity) {
        super(s, s1);
        activity = dialogactivity;
    }

    @Override
    public final BitmapImage getIcon() {
        Integer integer = (Integer) LocalizedStrings.languageAltStringIds.get(((NamedValue) this).value);
        return activity.getPiece(integer.intValue());
    }
}
