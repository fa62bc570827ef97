package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasaren.android.jamaican.ui.Main;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The computer opponent: its search, the endgame databases and its draw decisions.
 */
@RunWith(RobolectricTestRunner.class)
public class AiTest {
    private Main main;
    private GameController state;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        state = (GameController) main.appState;
        idle();
        assertNull(state.error);
    }

    @Test
    public void computerAnswersTheMoveOnTheTrainingBoard() throws Exception {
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

    /** A rated game where the player has Black, set to the given position. */
    private void startRatedPosition(Difficulty level, String position) throws Exception {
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
