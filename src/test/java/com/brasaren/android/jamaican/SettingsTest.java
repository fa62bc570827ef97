/*
 * Checks that the Settings screen's toggles reach the board geometry and the window, that they
 * survive a restart, and that the theme choice reaches the board painter. A second test checks
 * that About shows buttons only for pages that can be opened, and that each one sends a view
 * intent for its URL. The tests move between screens with showScreen, tap and back, and read the
 * board through board().boardLayer.model.
 */
package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Settings controls reach their readers and survive a restart; About's buttons open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ShellScreens {
    // Settings: 0 back, 1 language, 2 board theme, 3 move highlights, 4 coordinates, 5 quick input,
    // 6 portrait lock, 7 full screen, 8 sound
    @Test
    public void settingsChangedOnTheScreenAreReadAndSurviveARestart() {
        // The board is shown first to record the margins under the default settings.
        state.showScreen(Screen.TRAINING_BOARD);
        BoardGeometry board = board().boardLayer.model; // coordinates are on at first: drawn in margins around the board
        assertSame(PlacementMode.AROUND_BOARD, board.placement);
        assertTrue(board.theme.hasBoardChars());
        int[] margins = board.theme.paddings;
        // The theme's paddings at indices 1 and 7 give the vertical margins and those at 4 and 10
        // the horizontal ones.
        assertEquals(margins[1] + margins[7], board.boardBounds.verticalTotal());
        assertEquals(margins[4] + margins[10], board.boardBounds.horizontalTotal());
        state.showScreen(Screen.MAIN_MENU);
        tap(4);
        expect(Screen.SETTINGS, SettingsScreen.class);
        // Toggles move highlights, coordinates, portrait lock and full screen; checkSettingsRead
        // then expects all four off.
        tap(3);
        tap(4);
        tap(6);
        tap(7);
        checkSettingsRead();
        // The same checks after a restart show the values were stored, not only held in memory.
        restart();
        checkSettingsRead();
        tap(4);
        // The move-highlight row reads unchecked when the screen is rebuilt.
        assertFalse(((ToggleRow) buttons().get(3).widget).checked);
    }

    /**
     * Ends on the main menu, so the caller's next tap index refers to its buttons.
     */
    private void checkSettingsRead() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        state.showScreen(Screen.TRAINING_BOARD);
        BoardGeometry board = board().boardLayer.model;
        assertFalse(board.highlightLastMove);
        assertFalse(board.showHighlights);
        assertSame(PlacementMode.NONE, board.placement);
        // With coordinates off there is no margin left around the board.
        assertEquals(0, board.boardBounds.horizontalTotal());
        state.showScreen(Screen.MAIN_MENU);
    }

    @Test
    public void themeChoiceReachesTheBoardPainter() {
        // The painter in use before the choice, kept to show the choice creates a different one.
        BoardPainter wood = main.getCurrentBoard();
        tap(4);
        pick(2, ".marble.");
        assertEquals(".marble.", state.boardStyle);
        back(Screen.MAIN_MENU);
        tap(1);
        // Continue opens the board, whose theme must be the painter main now reports.
        BoardPainter painter = board().boardLayer.model.theme;
        assertNotSame(wood, painter);
        assertSame(main.getCurrentBoard(), painter);
    }

    @Test
    public void aboutButtonsOpenTheirPagesWhenTheyCan() {
        tap(5);
        expect(Screen.ABOUT, StartScreen.class);
        assertEquals(1, buttons().size()); // back only: nothing here opens a web or market page
        back(Screen.MAIN_MENU);

        String[] urls = {OpenPrivacyPolicyAction.PRIVACY_URL, AdConfig.getMarketUrl()};
        for (String url : urls) {
            // Once both URLs can be opened, About shows a button for each, in this order after
            // back.
            canOpen(url);
        }
        tap(5);
        for (int i = 0; i < urls.length; i++) {
            tap(1 + i);
            // getNextStartedActivity removes the intent it returns, so each pass reads the one its
            // own tap started.
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(urls[i], sent.getDataString());
        }
    }
}
