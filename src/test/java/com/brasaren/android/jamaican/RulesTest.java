/*
 * Checks the Jamaican move rules directly on CheckersGame, without the app or Robolectric. The
 * game helper loads a position string made of the side to move, then square#piece entries, where
 * lowercase is a man and uppercase a king. The moves helper lists the legal moves by index up to
 * countPositions, in short or long notation. The tests cover the opening moves, forced and
 * backward captures, a man passing the last row mid-capture, undo and redo with branching, and the
 * draw by threefold repetition.
 */
package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Jamaican rules as DraughtsBoard and CheckersGame play them: squares 1-32 from Black's side, Black moves first.
 */
public class RulesTest {

    /**
     * A position that fails to parse throws PdnException, which each caller declares.
     */
    private static CheckersGame game(String position) throws PdnException {
        CheckersGame game = new CheckersGame();
        game.loadGame(BoardType.JAMAICAN, position);
        return game;
    }

    /**
     * With shortForm true a capture shows only its start and end squares (10x19); with false it
     * shows every landing square (10x3x12x19).
     */
    private static List<String> moves(CheckersGame game, boolean shortForm) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < game.countPositions(); i++) {
            list.add(game.notationAt(i, shortForm));
        }
        return list;
    }

    @Test
    public void blackOpensWithSevenMoves() throws PdnException {
        assertEquals(new ArrayList<String>(), moves(game("White"), true)); // a position with no pieces has no moves
        CheckersGame game = new CheckersGame();
        assertFalse(game.isWhiteToMove());
        // The list runs from the highest starting square, 12, down to 9.
        assertEquals(Arrays.asList("12-15", "12-16", "11-14", "11-15", "10-13", "10-14", "9-13"), moves(game, true));
        game.addMove("11-15");
        assertEquals(Arrays.asList("24-20", "23-20", "23-19", "22-19", "22-18", "21-18", "21-17"), moves(game, true));
    }

    @Test
    public void captureIsForcedAndGoesOnBackward() throws PdnException {
        // 14x21 is forced although 12 could move; a man also captures backward (1x10x17 ends behind White's 13)
        assertEquals(Arrays.asList("14x21"), moves(game("Black 14#b 18#w 12#b 32#w"), true));
        // The long form shows the jump through 10, the square where the man turns back.
        assertEquals(Arrays.asList("1x10x17"), moves(game("Black 1#b 5#w 13#w 30#w"), false));
    }

    @Test
    public void manCrossingTheLastRowDuringACaptureGoesOnAsAMan() throws PdnException {
        // The white man at 10 jumps 6 to land on 3, on its last row, and goes on over 7 to 12 and
        // over 15 to 19.
        CheckersGame game = game("White 10#w 6#b 7#b 15#b");
        assertEquals(Arrays.asList("10x3x12x19"), moves(game, false));
        assertEquals(Arrays.asList("10x19"), moves(game, true));
        game.addMove("10x19");
        // A lowercase w on 19 means the piece is still a man after passing the last row.
        assertEquals("Black 19#w", game.getPosition());
        // (a capture that ends on the last row crowns: PlayTest.theLastMoveEndsTheGameAndShowsItsResult)
    }

    @Test
    public void undoAndRedo() {
        CheckersGame game = new CheckersGame();
        String start = game.getPosition();
        // A new game starts with an empty history, so there is nothing to go back to.
        assertFalse(game.canGoBack());
        game.addMove("11-15");
        String afterFirst = game.getPosition();
        game.addMove("23-19");
        game.goBack();
        assertEquals(afterFirst, game.getPosition());
        game.goBack();
        assertEquals(start, game.getPosition());
        assertFalse(game.canGoBack());
        assertTrue(game.canGoForward());
        assertEquals("11-15", game.getNextNotation());
        game.addMove(game.getNextNotation());
        game.addMove(game.getNextNotation());
        // The cursor counts the plies played from the start: two after both redos.
        assertEquals(2, game.cursor);
        assertFalse(game.canGoForward());
        // another move after an undo starts a new line
        game.goBack();
        // A move that differs from the stored next move adds another line; the asserts read it
        // back from node 1.
        game.addMove("22-18");
        assertEquals(2, game.nodes.size() - 1);
        assertEquals("22-18", ((GameRecord) game.nodes.get(1)).comment.text);
    }

    @Test
    public void threefoldRepetitionIsADraw() throws PdnException {
        // Two kings alone, so they can move back and forth with no capture and no crowning.
        CheckersGame game = game("White 29#W 4#B");
        // These four plies bring back the start position each time they are played.
        String[] shuffle = {"29-25", "4-8", "25-29", "8-4"};
        for (String move : shuffle) {
            game.addMove(move);
        }
        // the start position is back for the second time
        assertEquals(GameEndInfo.NONE.result, game.getGameEndInfo().result);
        // After the second round the start position has appeared three times, which ends the game
        // as a draw with no moves left.
        for (String move : shuffle) {
            game.addMove(move);
        }
        GameEndInfo end = game.getGameEndInfo();
        assertEquals(GameResult.DRAW, end.result);
        assertEquals(DrawRule.POSITION_REPETITION_3, end.rule);
        assertFalse(end.hasMoves());
    }
}
