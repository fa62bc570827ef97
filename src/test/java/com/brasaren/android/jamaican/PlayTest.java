package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Games from the app's start: new game, the training game's info and Continue, the rated game's dialogs and rating
 * prompt, games.bin and the statistics with their replay, save and restore, the game's end.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends ShellScreens {
    // New game: 0 back, 1 two players, 2 play white, 3 play black, 4 level, 5 rated, 6 rated info, 7 start

    /** Starts a new game (mode button 1 two players, 2 white, 3 black; level null: as it is). */
    private void newGame(int mode, Difficulty level, boolean rated) {
        // After a resign the game over screen is showing; Back leads to the main menu, where New
        // game is button 0.
        if (state.screen == Screen.RATING_GAME_OVER) {
            back(Screen.MAIN_MENU);
        }
        // From the training info's new game the New game screen is already up, so no tap is
        // needed.
        if (state.screen == Screen.MAIN_MENU) {
            tap(0);
        }
        expect(Screen.NEW_GAME, PlayerModeScreen.class);
        tap(mode);
        // In two-player mode the level and rated controls are disabled, so they are left alone.
        if (mode != 1) {
            if (level != null) {
                pick(4, level);
            }
            check(5, rated);
        }
        tap(7);
    }

    /** Plays the first legal move as the board commits it, then waits for the computer's answer. */
    private void play() {
        // The full notation of move 0, as the board would commit it.
        commit(state.getCache().notationAt(0, false));
        awaitComputer();
    }

    private List games() throws Exception {
        return MoveFormatter.readGames(new File(main.getFilesDir(), "games.bin"));
    }

    @Test
    public void newGameStartsTheTrainingOrTheRatedBoard() {
        tap(0);
        tap(1);
        List<WidgetView> buttons = buttons();
        // Two players has no level and no rated game, so both controls are off.
        assertFalse(buttons.get(4).isEnabled());
        assertFalse(buttons.get(5).isEnabled());
        tap(7);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(PlayerMode.TWO_PLAYERS, state.playerMode);

        slot(2);
        tap(1); // the training game's info: new game
        // A null level keeps the level already set, which is EASY in a fresh app.
        newGame(3, null, true);
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        assertEquals(PlayerMode.PLAYER_BLACK, state.playerMode);
        assertEquals(Difficulty.EASY, state.difficulty);
    }

    @Test
    public void trainingGameInfoLeadsToTheMainMenuAndContinueReturns() {
        // In a fresh app Continue opens a training game in which the computer moves first.
        tap(1); // Continue
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        awaitPly(1); // the computer opens
        String position = state.getCache().getPosition();

        slot(2);
        expect(Screen.TRAINING_GAME_INFO, TrainingInfoScreen.class);
        back(Screen.TRAINING_BOARD);
        slot(2);
        tap(2); // main menu
        expect(Screen.MAIN_MENU, StartScreen.class);
        tap(1);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(position, state.getCache().getPosition());
        // Continue brings back the move tree's cursor, not only the position.
        assertEquals(1, state.getCache().cursor);
    }

    @Test
    public void ratedGameDialogsResignOrGoOnAsTraining() {
        newGame(3, null, true);
        play();
        // Undo in a rated game is refused with a message; its second dialog offers to go on as
        // training.
        slot(0); // undo is denied in a rated game
        expect(Screen.RATING_BACKWARD_DENIED, MessageScreen.class);
        back(Screen.RATING_BOARD);
        slot(0);
        tap(1); // go on as a training game
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertTrue(state.getCache().cursor > 0); // the same game goes on
        // Going on as training records the rated game as a loss, while the board keeps its moves.
        assertEquals(1, state.loadGameHistory().size()); // and the rated one was recorded as lost

        // Opening New game directly skips the main menu tap in newGame.
        state.showScreen(Screen.NEW_GAME);
        newGame(3, null, true);
        slot(2);
        expect(Screen.RATING_GAME_INFO, RatingInfoScreen.class);
        tap(1); // resign
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);
        tap(1); // swap colours
        tap(2);
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        assertEquals(PlayerMode.PLAYER_WHITE, state.playerMode);
        assertEquals(2, state.loadGameHistory().size());
    }

    @Test
    public void aRatedGameOverAsksForARatingAfterManyMovesWithANetwork() {
        // The rating prompt is offered only when some app can open the market URL.
        canOpen(AdConfig.getMarketUrl());
        newGame(3, Difficulty.NOVICE, true);
        slot(2);
        tap(1); // resign, before 100 moves: the plain game over screen
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);

        // After 100 moves since the last offer the game over screen asks for a rating, and the
        // count goes back to 0.
        state.movesSinceOffer = 100;
        newGame(3, Difficulty.NOVICE, true);
        slot(2);
        tap(1);
        expect(Screen.RATING_GAME_OVER_RATE, StartScreen.class);
        assertEquals(0, state.movesSinceOffer);
        back(Screen.MAIN_MENU);
    }

    @Test
    public void finishedRatedGamesGoToGamesBinAndTheStatisticsReplayThem() throws Exception {
        // A rated game left before any move is still recorded, with REJECT as the reason.
        newGame(3, Difficulty.VERY_EASY, true);
        slot(2);
        tap(1); // rejected before a move
        newGame(3, Difficulty.VERY_EASY, true);
        play();
        play();
        String position = state.getCache().getPosition();
        slot(2);
        tap(1); // resigned after four plies

        List games = games();
        // games.bin lists the oldest game first: index 0 is the reject, index 1 the resign.
        assertEquals(2, games.size());
        OfflineGame game = (OfflineGame) games.get(1);
        assertEquals(BoardType.JAMAICAN, game.boardType);
        assertEquals(PlayerMode.PLAYER_BLACK, game.playerColor);
        assertEquals(Difficulty.VERY_EASY, game.difficulty);
        assertEquals(GameResult.WHITE_WINS, game.outcome.result);
        assertEquals(GameEndReason.RESIGN, game.outcome.reason);
        assertEquals(GameEndReason.REJECT, ((OfflineGame) games.get(0)).outcome.reason);

        back(Screen.MAIN_MENU);
        tap(2);
        expect(Screen.STATISTICS, StatisticsScreen.class);
        StatisticsScreen statistics = (StatisticsScreen) shown();
        // One summary row for the level and one row for each of the two games.
        assertEquals(3, statistics.adapter.getCount()); // the level's summary, then its games, newest first
        TextView summary = (TextView) statistics.adapter.getView(0, null, statistics.listView);
        // Both the reject and the resign count as losses.
        assertTrue(summary.getText().toString().contains("Losses: 2"));

        // Row 1 is the newest game, the resign; it is replayed as a two-player game from ply 0.
        statistics.listView.performItemClick(null, 1, 1);
        idle();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(PlayerMode.TWO_PLAYERS, state.playerMode);
        assertEquals(0, state.getCache().cursor); // replayed from the start with redo
        // Two play() calls made four plies: two of the player's and two of the computer's.
        for (int i = 0; i < 4; i++) {
            slot(1);
        }
        assertEquals(position, state.getCache().getPosition());
    }

    @Test
    public void aRestartRestoresTheScreenTheModeTheUserAndTheGame() {
        newGame(3, Difficulty.VERY_EASY, true);
        play();
        // The user is set after a move, so the restart must restore it along with the game.
        state.gameRecord.setUser("Tester1", Integer.valueOf(7));
        String position = state.getCache().getPosition();
        restart();
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        assertEquals(PlayerMode.PLAYER_BLACK, state.playerMode);
        assertEquals(Difficulty.VERY_EASY, state.difficulty);
        assertEquals(position, state.getCache().getPosition());
        assertEquals("Tester1", state.gameRecord.userName);
        assertEquals(Integer.valueOf(7), state.gameRecord.userId);

        slot(2);
        tap(1); // resign
        newGame(1, null, false);
        play();
        play();
        position = state.getCache().getPosition();
        // In two-player mode play() does not wait for a reply, so two calls leave two plies; one
        // undo leaves the cursor at 1.
        slot(0); // undo
        restart();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        // The redo below works only if the undone move is still in the tree after the restart.
        assertEquals(1, state.getCache().cursor); // the move tree was rebuilt, not only the position
        slot(1); // redo
        assertEquals(position, state.getCache().getPosition());
    }

    @Test
    public void theLastMoveEndsTheGameAndShowsItsResult() throws PdnException {
        newGame(2, Difficulty.VERY_EASY, false);
        awaitPly(1); // the computer opens
        CheckersGame game = state.getCache();
        // White to move, a white man on 10 and a black man on 6; 10x3 takes the last black piece
        // and ends on Black's back row.
        game.loadGame(BoardType.JAMAICAN, "White 10#w 6#b");
        commit("10x3");
        assertEquals("Black 3#W", game.getPosition());
        assertFalse(game.getGameEndInfo().hasMoves());
        assertEquals(LocalizedStrings.getGameEndText(state.getStrings(), new GameEndInfo(GameResult.WHITE_WINS)),
                ShadowToast.getTextOfLatestToast());
        // The computer plays Black and it is Black's turn, but the finished game keeps the turn
        // with the player.
        assertEquals(MoveSourceType.MAN, state.turnState); // the computer, whose turn it is, does not move
    }
}
