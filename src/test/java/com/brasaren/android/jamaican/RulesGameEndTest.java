package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The end of a game is found when a move is made on the training board: the result is shown and the computer does not move.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesGameEndTest extends ShellScreens {

    @Test
    public void lastMoveEndsTheGame() throws PdnException {
        tap(1);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        state.playerMode = PlayerMode.PLAYER_WHITE;
        CheckersGame game = state.getCache();
        game.loadGame(BoardType.JAMAICAN, "White 10#w 6#b");
        game.setNotation("10x3");
        state.stop();
        idle();
        assertEquals("Black 3#W", game.getPosition());
        assertFalse(game.getBoard().hasMoves());
        assertEquals(LocalizedStrings.getGameEndText(state.getStrings(), new GameEndInfo(GameResult.WHITE_WINS)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(MoveSourceType.MAN, state.turnState);
    }
}
