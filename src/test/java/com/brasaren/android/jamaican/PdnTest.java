/*
 * Checks PDN writing and reading against the app's own game and rejects bad input with the right
 * error. The read helper parses text that must hold exactly one game and replays it into a fresh
 * CheckersGame through validateGame, which is where move and tag errors surface as PdnException.
 * The round trip test compares the tags, the move text and the final position of the original and
 * the copy. The bad-input cases also map each error to its localized message.
 */
package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PDN export and import: the app's game with GameController.buildHeader() written and read back, and bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class PdnTest extends ShellScreens {

    /**
     * Asserting one game first means a parse that silently splits or drops games fails here, not
     * in a later comparison.
     */
    private static CheckersGame read(String pdn) throws Exception {
        List games = PdnGames.read(new BufferedReader(new StringReader(pdn)), null);
        assertEquals(1, games.size());
        CheckersGame game = new CheckersGame();
        ((PdnHeader) games.get(0)).validateGame(game, false);
        return game;
    }

    @Test
    public void gameWithCommentsAndVariationsRoundTrip() throws Exception {
        // A real game is started so that buildHeader has a mode, a level and players to write into
        // the tags.
        state.startGame(PlayerMode.PLAYER_BLACK, Difficulty.NOVICE, false);
        idle();
        CheckersGame game = state.getCache();
        // Eight plies, with the capture 20x18 as White's second move.
        for (String move : new String[] {"12-15", "23-20", "11-14", "20x18", "10-13", "27-23", "13-17", "30-27"}) {
            game.addMove(move);
        }
        List games = new ArrayList();
        games.add(state.buildHeader());
        // Uncompressed output is the text read back below; the compressed form is only checked for
        // its line layout.
        String pdn = PdnGames.format(games, false);
        // compressed: the moves as the game writes them, a numbered move a line
        assertTrue(PdnGames.format(games, true).contains(Utils.lineSeparator + "2. 11-14 20x18" + Utils.lineSeparator));
        assertEquals("1. 12-15 23-20 2. 11-14 20x18 3. 10-13 27-23 4. 13-17 30-27 *", game.toPdn(false));

        PdnHeader header = (PdnHeader) PdnGames.read(new BufferedReader(new StringReader(pdn)), null).get(0);
        // The tag map as a whole must survive, not only the tags asserted one by one after it.
        assertEquals(((PdnHeader) games.get(0)).tags, header.tags);
        assertEquals(BoardType.JAMAICAN, header.getGameType());
        assertEquals("Opponent", header.tags.get("White"));
        assertEquals("You", header.tags.get("Black"));
        CheckersGame copy = read(pdn);
        assertEquals(game.toPdn(false), copy.toPdn(false));
        // The copy's position is compared only after applyCutoff with the largest int, and it must
        // then match the original's.
        copy.applyCutoff(Integer.MAX_VALUE);
        assertEquals(game.getPosition(), copy.getPosition());

        // a comment, an annotation and a variation read back as written
        String moves = "1. 11-15 {center} 23-19 (1. ... 22-18 {also} 2. 15-19 *) 2. 9-13! *";
        // A minimal header: the game type, and a Result of "*" to match the unfinished move text.
        CheckersGame game2 = read("[GameType \"Jamaican\"]\n[Result \"*\"]\n\n" + moves + "\n");
        assertEquals(moves, game2.toPdn(false));
        GameRecord afterFirst = (GameRecord) game2.rootNode.moves.get(0);
        assertEquals("center", afterFirst.comment.comment);
        assertEquals(2, afterFirst.moves.size());
    }

    @Test
    public void badInputGivesItsError() throws Exception {
        // Each case holds the input, the PositionError constant's name and the English message.
        String[][] cases = {
            {"[GameType \"Jamaican\"]\n[Result \"*\"]\n\n1. 11-16 *\n", "INVALID_PDN_HISTORY", "Invalid move at position 3"},
            {"[GameType \"Chess\"]\n\n1. 11-15 *\n", "INVALID_PDN_TAG", "Invalid PDN tag GameType"},
            {"[GameType \"Jamaican\"]\n[Result \"1-0\"]\n\n1. 11-15 *\n", "INVALID_PDN_TAG", "Invalid PDN tag Result"},
        };
        for (String[] c : cases) {
            try {
                read(c[0]);
                // fail throws AssertionError, which the catch below does not take, so input that
                // reads without error fails the test.
                fail(c[0]);
            } catch (PdnException e) {
                // valueOf throws for a misspelt name, so a typo in a case fails loudly instead of
                // matching by accident.
                assertEquals(PositionError.valueOf(c[1]), e.error);
                assertEquals(c[2], LocalizedStrings.getErrorMessage(state.getStrings(), e));
            }
        }
    }
}
