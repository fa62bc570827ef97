package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts on the main menu, and its screens open through the app's own route. (Settings and About open in
 * SettingsTest, the board screens and their dialogs in PlayTest and AiTest, the leaderboard in OnlineTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShellScreens {
    @Test
    public void startsOnTheMainMenu() {
        expect(Screen.MAIN_MENU, StartScreen.class);
        // New game, Continue, Statistics, Online, Settings, About
        assertEquals(6, buttons().size());
        shown().layout(0, 100, 1200, 2020); // placed below another view: the background fills the screen itself
        assertEquals(0, ((ViewGroup) shown()).getChildAt(0).getTop());
        // The child spans 0 to 1920, the full laid-out height of 2020 - 100, because child bounds
        // are relative to the parent and not to the screen.
        assertEquals(1920, ((ViewGroup) shown()).getChildAt(0).getBottom());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        tap(0);
        expect(Screen.NEW_GAME, PlayerModeScreen.class);
        tap(6); // rated game info icon
        expect(Screen.RATING_MODE_INFO, MessageScreen.class);
        back(Screen.NEW_GAME);
        back(Screen.MAIN_MENU);
        tap(2);
        expect(Screen.STATISTICS, StatisticsScreen.class);
        back(Screen.MAIN_MENU);
        // The Online button opens REGISTRATION, with a PlayerNameScreen.
        tap(3);
        expect(Screen.REGISTRATION, PlayerNameScreen.class);
        back(Screen.MAIN_MENU);

        // Each row gives the screen shown directly, the view class expected for it, and the screen
        // that back leads to.
        Object[][] others = {
            {Screen.UNCOMPLETED_LANGUAGE, MessageScreen.class, Screen.SETTINGS},
            {Screen.FATAL_ERROR, MessageScreen.class, Screen.MAIN_MENU},
            {Screen.INCOMPATIBLE_VERSION, StartScreen.class, Screen.MAIN_MENU},
        };
        for (Object[] other : others) {
            state.showScreen((Screen) other[0]);
            expect((Screen) other[0], (Class) other[1]);
            back((Screen) other[2]);
        }
    }
}
