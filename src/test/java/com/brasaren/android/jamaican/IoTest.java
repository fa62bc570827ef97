package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The strings store the app ships, and the saved state (option store in the preferences) across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class IoTest extends ShellScreens {

    @Test
    public void shippedStringsStoreLoadsAndFormatsEnglishTexts() {
        assertFalse(state.loadFailed); // the checksum is right, else the board ignores every move
        assertEquals("en", state.language);
        assertTrue(state.getStrings().isComplete());
        assertEquals("English", LocalizedStrings.getText(state.getStrings()));
        assertEquals("Players in the rating: 7", state.getString(502, 7));
        assertEquals("Invalid move at position 12",
            LocalizedStrings.getErrorMessage(state.getStrings(), new PdnException(PositionError.INVALID_PDN_HISTORY, 12)));
        assertTrue(state.getString(3141).contains("\n")); // a literal \n in the source is a line break
    }

    @Test
    public void currentGameAndOnlineUserSurviveARestart() {
        state.startGame(PlayerMode.TWO_PLAYERS, Difficulty.NOVICE, false);
        idle();
        for (int i = 0; i < 3; i++) {
            state.cache.notation = state.cache.notationAt(0, true);
            state.stop();
            idle();
        }
        state.gameRecord.setUser("Tester1", Integer.valueOf(7));
        String position = state.cache.getPosition();

        restart();
        assertEquals(Screen.TRAINING_BOARD, state.screen);
        assertEquals(position, state.cache.getPosition());
        assertEquals(3, state.cache.cursor);
        assertEquals("Tester1", state.gameRecord.userName);
        assertEquals(Integer.valueOf(7), state.gameRecord.userId);
        state.undo(); // the move tree was rebuilt, not only the position
        idle();
        assertEquals(2, state.cache.cursor);
    }

    @Test
    public void unreadableSavedStateStartsWithDefaults() {
        controller.pause().stop().destroy();
        main.getSharedPreferences("brasaren russian", Context.MODE_PRIVATE).edit()
            .putString("data0", "not a saved state").commit();
        startApp();
        assertEquals(Screen.MAIN_MENU, state.screen);
        assertEquals("en", state.language);
        assertFalse(state.gameRecord.hasUserId());
    }
}
