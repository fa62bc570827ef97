package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The computer opponent: its search, the endgame databases and its draw decisions.
 */
@RunWith(RobolectricTestRunner.class)
public class AiTest extends ShellScreens {

    @Test
    public void computerAnswersTheMoveOnTheTrainingBoard() {
        // A null error means the endgame databases loaded when the app started.
        assertNull(state.error); // the databases loaded
        // Black moves first: the computer opens, then answers the player's move.
        state.startGame(PlayerMode.PLAYER_WHITE, Difficulty.VERY_EASY, false);
        assertEquals(Screen.TRAINING_BOARD, state.screen);
        // The computer has Black, which moves first, so ply 1 is its opening. The player's first
        // legal move follows, then the computer's answer at ply 3.
        awaitPly(1);
        commit(state.cache.notationAt(0, true));
        awaitPly(3);
        // After three plies White, the player, is to move again.
        assertTrue(state.cache.isWhiteToMove());
    }

    @Test
    public void computerPlaysTheDatabaseWinningMove() throws Exception {
        // Two kings against a man: of the 14 moves only 29-22 wins, the other 13 draw.
        startRatedPosition(Difficulty.NORMAL, "White 29#W 27#b 24#W");
        state.requestComputerMove();
        awaitPly(1);
        CheckersGame expected = new CheckersGame();
        expected.loadGame(BoardType.JAMAICAN, "White 29#W 27#b 24#W");
        expected.addMove("29-22");
        // The whole position is compared, so any of the 13 drawing moves fails the test.
        assertEquals(expected.getPosition(), state.cache.getPosition());
    }

    @Test
    public void drawOfferIsTakenOnlyWhenTheDatabaseFindsThePlayerWinning() throws Exception {
        // The start position is in no database: the offer stands until the computer moves.
        startRatedPosition(Difficulty.NOVICE, null);
        // Slot 1 offers a draw; the toast confirms the offer.
        slot(1);
        assertEquals(state.getString(507), ShadowToast.getTextOfLatestToast());
        assertEquals(OfferStatus.PLAYER_OFFERED, state.drawOffer);
        // The offer button stays disabled while the offer is pending.
        assertFalse(((View) board().slotViews.get(1)).isEnabled());
        commit(state.cache.notationAt(0, false));
        // The computer's reply clears the unanswered offer.
        awaitComputer();
        assertEquals(OfferStatus.NONE, state.drawOffer);

        // The player (Black) wins here: the computer takes the draw.
        state.cache.loadGame(BoardType.JAMAICAN, "Black 24#w 25#B 31#B");
        slot(1);
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);
        assertEquals(GameResult.DRAW, state.gameResult.result);
        assertEquals(GameEndReason.DRAW_ACCEPTED, state.gameResult.reason);

        // Two kings against one king: a draw, so the offer stands unanswered.
        startRatedPosition(Difficulty.EASY, "Black 1#W 2#B 30#B");
        slot(1);
        assertEquals(OfferStatus.PLAYER_OFFERED, state.drawOffer);
        assertEquals(Screen.RATING_BOARD, state.screen);
    }

    @Test
    @Config(shadows = BrokenDatabase.class)
    public void brokenDatabaseOpensOnTheFatalErrorScreenWhoseBackRetries() throws Exception {
        startRatedPosition(Difficulty.EASY, null); // a rated game is saved and restored on the next start
        // Set before the restart so the database read at start gets an empty stream.
        BrokenDatabase.broken = true;
        restart();
        assertEquals(Screen.FATAL_ERROR, state.screen);
        assertEquals("Cannot load endgames databases", state.error);

        BrokenDatabase.broken = false;
        // Back from the fatal error screen retries the load; with broken cleared it reaches the
        // main menu without an error.
        back(Screen.MAIN_MENU);
        assertNull(state.error);

        // a database that cannot be read when a rated game's draw offer asks it: the fatal error screen
        startRatedPosition(Difficulty.EASY, "Black 24#w 25#B 31#B");
        new FileOutputStream(new File(main.getFilesDir(), "1")).close(); // the 3-piece database, emptied
        // The draw offer makes the computer read the emptied file, which fails.
        slot(1);
        assertEquals(Screen.FATAL_ERROR, state.screen);
        back(Screen.MAIN_MENU);
    }

    /** Serves an empty file for the last endgame database while broken is set. */
    @Implements(Resources.class)
    public static class BrokenDatabase extends ShadowResources {
        /**
         * Static so it survives the restart, which builds new resources; each test that sets it
         * clears it again.
         */
        static boolean broken;

        @RealObject
        private Resources resources;

        @Implementation
        protected InputStream openRawResource(int id) {
            // Only this one resource id is broken; every other id passes through.
            if (broken && id == 2130903047) {
                return new ByteArrayInputStream(new byte[0]);
            }
            // The @Direct call reaches the real Resources method, not this shadow, so it does not
            // call itself again.
            return Reflector.reflector(Real.class, resources).openRawResource(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            InputStream openRawResource(int id);
        }
    }

    /** A rated game where the player has Black, set to the given position (null: the start). */
    private void startRatedPosition(Difficulty level, String position) throws Exception {
        // The player has Black and the game is rated, so the computer plays White.
        state.startGame(PlayerMode.PLAYER_BLACK, level, true);
        // Lets the screen switch finish before the check.
        idle();
        assertEquals(Screen.RATING_BOARD, state.screen);
        if (position != null) {
            state.cache.loadGame(BoardType.JAMAICAN, position);
        }
    }
}
