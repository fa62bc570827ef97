/*
 * Stores a screen and, when applied, casts the activity's appState to GameController and shows
 * that screen there.
 */
package com.brasaren.android.jamaican;

final class NavigateToScreenListener implements ActivityInitializer {
    private final Screen screen;

    NavigateToScreenListener(Screen screen) {
        this.screen = screen;
    }

    @Override
    public final void apply(DialogActivity activity) {
        ((GameController) activity.appState).showScreen(screen);
    }
}
