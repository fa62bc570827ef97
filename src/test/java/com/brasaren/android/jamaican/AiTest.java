package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import com.brasaren.android.jamaican.ui.Main;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The computer opponent: its search, the endgame databases and its draw decisions.
 */
@RunWith(RobolectricTestRunner.class)
public class AiTest {
    private Main main;
    private GameController state;

    private void startApp() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        state = (GameController) main.appState;
        idle();
    }

    @Test
    public void computerAnswersTheMoveOnTheTrainingBoard() throws Exception {
        startApp();
        assertNull(state.error);
        // Black moves first: the computer opens, then answers the player's move.
        state.startGame(PlayerMode.PLAYER_WHITE, Difficulty.VERY_EASY, false);
        assertEquals(Screen.TRAINING_BOARD, state.screen);
        waitForPly(1);
        state.cache.setNotation(state.cache.notationAt(0, true));
        state.stop();
        waitForPly(3);
        assertEquals(MoveSourceType.MAN, state.turnState);
        assertTrue(state.cache.isWhiteToMove());
    }

    @Test
    public void computerPlaysTheDatabaseWinningMove() throws Exception {
        // Two kings against a man: of the 14 moves only 29-22 wins, the other 13 draw.
        startRatedPosition(Difficulty.NORMAL, "White 29#W 27#b 24#W");
        state.requestComputerMove();
        waitForPly(1);
        CheckersGame expected = new CheckersGame();
        expected.loadGame(BoardType.JAMAICAN, "White 29#W 27#b 24#W");
        expected.addMove("29-22");
        assertEquals(expected.getPosition(), state.cache.getPosition());
    }

    @Test
    public void computerAcceptsADrawOnlyWhenThePlayerWins() throws Exception {
        // Two kings against one king: a draw, so the offer stands unanswered.
        startRatedPosition(Difficulty.EASY, "Black 1#W 2#B 30#B");
        state.offerDraw();
        assertEquals(OfferStatus.PLAYER_OFFERED, state.drawOffer);
        assertEquals(Screen.RATING_BOARD, state.screen);

        // The player (Black) wins here: the computer takes the draw.
        startRatedPosition(Difficulty.EASY, "Black 24#w 25#B 31#B");
        state.offerDraw();
        assertEquals(GameResult.DRAW, state.gameResult.result);
        assertEquals(GameEndReason.DRAW_ACCEPTED, state.gameResult.reason);
    }

    @Test
    @Config(shadows = BrokenDatabase.class)
    public void brokenDatabaseOpensOnTheFatalErrorScreenWhoseBackRetries() {
        BrokenDatabase.broken = true;
        startApp();
        assertEquals(Screen.FATAL_ERROR, state.screen);
        assertEquals("Cannot load endgames databases", state.error);

        BrokenDatabase.broken = false;
        main.onBackPressed();
        idle();
        assertNull(state.error);
        assertEquals(Screen.MAIN_MENU, state.screen);
    }

    /** Serves an empty file for the last endgame database while broken is set. */
    @Implements(Resources.class)
    public static class BrokenDatabase extends ShadowResources {
        static boolean broken;

        @RealObject
        private Resources resources;

        @Implementation
        protected InputStream openRawResource(int id) {
            if (broken && id == 2130903047) {
                return new ByteArrayInputStream(new byte[0]);
            }
            return Reflector.reflector(Real.class, resources).openRawResource(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            InputStream openRawResource(int id);
        }
    }

    /** A rated game where the player has Black, set to the given position. */
    private void startRatedPosition(Difficulty level, String position) throws Exception {
        if (state == null) {
            startApp();
        }
        state.startGame(PlayerMode.PLAYER_BLACK, level, true);
        assertEquals(Screen.RATING_BOARD, state.screen);
        state.cache.loadGame(BoardType.JAMAICAN, position);
    }

    private void waitForPly(int ply) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while ((state.cache.cursor < ply || state.turnState != MoveSourceType.MAN)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(ply, state.cache.cursor);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
