package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts on the main menu, and every screen opens through the app's own route.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShellScreens {
    @Test
    public void startsOnTheMainMenu() {
        expect(Screen.MAIN_MENU, StartScreen.class);
        // New game, Continue, Statistics, Online, Settings, About
        assertEquals(6, buttons().size());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        tap(0);
        expect(Screen.NEW_GAME, PlayerModeScreen.class);
        tap(6); // rated game info icon
        expect(Screen.RATING_MODE_INFO, RatingBoardScreen2.class);
        back(Screen.NEW_GAME);
        back(Screen.MAIN_MENU);
        tap(4);
        expect(Screen.SETTINGS, SettingsScreen.class);
        back(Screen.MAIN_MENU);
        tap(5);
        expect(Screen.ABOUT, StartScreen.class);
        back(Screen.MAIN_MENU);
        tap(2);
        expect(Screen.STATISTICS, StatisticsScreen.class);
        back(Screen.MAIN_MENU);
        tap(3);
        expect(Screen.REGISTRATION, PlayerNameScreen.class);
        back(Screen.MAIN_MENU);
        System.setProperty("brasaren.gameServerUrl", "http://127.0.0.1:1/offline"); // no server: the request fails
        state.gameRecord.setUser("Tester", 1);
        tap(3);
        expect(Screen.LEADERBOARD, LeaderboardScreen.class);
        back(Screen.MAIN_MENU);
        System.clearProperty("brasaren.gameServerUrl");

        Object[][] others = {
            {Screen.UNCOMPLETED_LANGUAGE, RatingBoardScreen2.class, Screen.SETTINGS},
            {Screen.FATAL_ERROR, RatingBoardScreen2.class, Screen.MAIN_MENU},
            {Screen.INCOMPATIBLE_VERSION, StartScreen.class, Screen.MAIN_MENU},
        };
        for (Object[] other : others) {
            state.showScreen((Screen) other[0]);
            expect((Screen) other[0], (Class) other[1]);
            back((Screen) other[2]);
        }
    }

    @Test
    public void gameButtonsOpenTheirScreens() {
        tap(1);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        tapView((View) board().slotViews.get(2));
        expect(Screen.TRAINING_GAME_INFO, TrainingBoardScreen2.class);
        back(Screen.TRAINING_BOARD);
        tapView((View) board().slotViews.get(2));
        tap(1);
        expect(Screen.NEW_GAME, PlayerModeScreen.class);

        tap(3); // play black: black moves first
        if (!((ToggleRow) buttons().get(5).widget).checked) {
            tap(5); // rated
        }
        tap(7);
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        state.showScreen(Screen.RATING_BACKWARD_DENIED); // its undo icon is off before the first move
        expect(Screen.RATING_BACKWARD_DENIED, RatingBoardScreen2.class);
        back(Screen.RATING_BOARD);
        tapView((View) board().slotViews.get(2));
        expect(Screen.RATING_GAME_INFO, RatingInfoScreen.class);
        tap(1); // cancel the game
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);
        back(Screen.MAIN_MENU);
        state.showScreen(Screen.RATING_GAME_OVER_RATE);
        expect(Screen.RATING_GAME_OVER_RATE, StartScreen.class);
        back(Screen.MAIN_MENU);
    }
}
