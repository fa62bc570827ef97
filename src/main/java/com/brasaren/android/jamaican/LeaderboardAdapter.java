/*
 * Renders each leaderboard entry as a scaled text label, creating one only when no view is passed
 * in to reuse.
 */
package com.brasaren.android.jamaican;

import android.view.View;

final class LeaderboardAdapter extends ItemAdapter {
    /**
     * Set by the owning screen before it notifies the adapter; the row at Utils.clampIndex of this
     * value gets the highlight colour.
     */
    int selectedIndex;
    private LeaderboardScreen screen;

    LeaderboardAdapter(LeaderboardScreen screen) {
        this.screen = screen;
    }

    @Override
    protected final View getView(int index, View view) {
        ScaledTextView label = (ScaledTextView) view;
        if (label == null) {
            label = new ScaledTextView(screen, 64);
        }
        FieldEntry field = (FieldEntry) getItem(index);
        label.title = Utils.displayRank(index, super.items, selectedIndex) + "    "
                + LocalizedStrings.appendIndex(field.name, field.value);
        label.setTextColor(index == Utils.clampIndex(super.items, selectedIndex) ? -608201 : -268616);
        return label;
    }
}
