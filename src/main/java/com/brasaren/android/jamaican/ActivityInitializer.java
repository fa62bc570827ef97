package com.brasaren.android.jamaican;

/**
 * The back or close action of a dialog.
 */
public interface ActivityInitializer {
    void apply(DialogActivity activity);
}
