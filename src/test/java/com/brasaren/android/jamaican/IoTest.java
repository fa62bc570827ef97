package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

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
        assertEquals("English", LocalizedStrings.getLanguageName(state.getStrings()));
        // The number argument is substituted into the text.
        assertEquals("Players in the rating: 7", state.getString(502, 7));
        assertTrue(state.getString(3141).contains("\n")); // a literal \n in the source is a line break
        assertEquals("White wins (time is up)", LocalizedStrings.getGameEndText(state.getStrings(),
            new GameEndInfo(GameResult.WHITE_WINS, GameEndReason.TIME_UP)));
    }

    @Test
    public void helpersTakeEveryArgumentAndEveryBit() {
        assertEquals("[a%sb \"x\"]", Assertions.format("[%s \"%s\"]", "a%sb", "x")); // an argument's own %s stays
        // Must match Arrays.hashCode, with a null argument and with four arguments.
        assertEquals(Arrays.hashCode(new Object[] {"a", null}), Assertions.hashObjects("a", null));
        assertEquals(Arrays.hashCode(new Object[] {"a", "b", "c", "d"}), Assertions.hashObjects("a", "b", "c", "d"));
        // 2^30 needs 31 bits.
        assertEquals(31, Assertions.bitLength(1 << 30)); // the bits that hold the value
    }

    @Test
    public void unreadableSavedStateStartsWithDefaults() {
        // Stops the activity so the next start reads the preferences again.
        controller.pause().stop().destroy();
        // Replaces the stored state with text that cannot be read as a saved state.
        main.getSharedPreferences("brasaren russian", Context.MODE_PRIVATE).edit()
            .putString("data0", "not a saved state").commit();
        startApp();
        assertEquals(Screen.MAIN_MENU, state.screen);
        assertEquals("en", state.language);
        // The defaults hold no registered user.
        assertFalse(state.gameRecord.hasUserId());
    }
}
