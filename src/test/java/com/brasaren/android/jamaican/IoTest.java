package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The strings store the app ships, and a saved state (option store in the preferences) that cannot be read.
 * (The saved state's round trip across a restart: PlayTest and SettingsTest.)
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
        assertTrue(state.getString(3141).contains("\n")); // a literal \n in the source is a line break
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
