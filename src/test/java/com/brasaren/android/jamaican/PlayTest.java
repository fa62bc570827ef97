package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Games from the app's start: the training game's info and Continue, draw offers, the rating prompt, games.bin,
 * save and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends ShellScreens {

    /** Picks the item of the drop-down list at the button index whose value is given. */
    private void pick(int index, Object value) {
        ChoiceItem choice = (ChoiceItem) buttons().get(index).widget;
        tap(index);
        ListView list = (ListView) choice.popup.getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).value == value) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals(value, choice.getSelected());
    }

    private void check(int index, boolean checked) {
        if (((ToggleRow) buttons().get(index).widget).checked != checked) {
            tap(index);
        }
    }

    /** Starts a new game from the main menu or the game over screen: mode button 1 two players, 2 white, 3 black. */
    private void newGame(int mode, Difficulty level, boolean rated) {
        if (state.screen == Screen.RATING_GAME_OVER) {
            back(Screen.MAIN_MENU);
        }
        if (state.screen == Screen.MAIN_MENU) {
            tap(0);
        }
        expect(Screen.NEW_GAME, PlayerModeScreen.class);
        tap(mode);
        if (mode != 1) {
            pick(4, level);
            check(5, rated);
        }
        tap(7);
    }

    /** Lets the computer's search finish and its move reach the board through the UI thread. */
    private void awaitComputer() {
        long end = System.currentTimeMillis() + 60000;
        while (state.turnState == MoveSourceType.COMPUTER && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
            idle();
        }
        assertEquals(MoveSourceType.MAN, state.turnState);
    }

    /** Plays the first legal move as the board commits it, then waits for the computer's answer. */
    private void play() {
        CheckersGame game = state.getCache();
        game.setNotation(game.notationAt(0, false));
        state.stop();
        idle();
        awaitComputer();
    }

    private void slot(int index) {
        tapView((View) board().slotViews.get(index));
    }

    private List games() throws Exception {
        return MoveFormatter.readGames(new File(main.getFilesDir(), "games.bin"));
    }

    @Test
    public void trainingGameInfoLeadsToTheMainMenuAndContinueReturns() {
        tap(1); // Continue
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        awaitComputer();
        play();
        String position = state.getCache().getPosition();
        assertEquals(3, state.getCache().cursor);

        slot(2);
        expect(Screen.TRAINING_GAME_INFO, TrainingBoardScreen2.class);
        tap(2); // main menu
        expect(Screen.MAIN_MENU, StartScreen.class);
        tap(1);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(position, state.getCache().getPosition());
        assertEquals(3, state.getCache().cursor);
    }

    @Test
    public void aDrawOfferStaysOpenUntilTheComputerMoves() {
        newGame(3, Difficulty.NOVICE, true);
        slot(1); // the start position is in no database: not accepted
        assertEquals(state.getString(507), ShadowToast.getTextOfLatestToast());
        assertEquals(OfferStatus.PLAYER_OFFERED, state.drawOffer);
        assertFalse(((View) board().slotViews.get(1)).isEnabled());
        play();
        assertEquals(OfferStatus.NONE, state.drawOffer); // the computer moved instead
        assertEquals(Screen.RATING_BOARD, state.screen);
    }

    @Test
    public void ratedGameDrawIsAcceptedByTheDatabase() throws Exception {
        newGame(2, Difficulty.NOVICE, true);
        awaitComputer();
        state.getCache().loadGame(BoardType.JAMAICAN, "White 1#W 2#W 32#B");
        slot(1); // the database finds the human winning: the computer accepts at once
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);
        assertEquals(GameResult.DRAW, state.gameResult.result);
        assertEquals(GameEndReason.DRAW_ACCEPTED, state.gameResult.reason);
        assertEquals(GameResult.DRAW, ((OfflineGame) games().get(0)).outcome.result);
    }

    @Test
    public void aRatedGameOverAsksForARatingAfterManyMovesWithANetwork() {
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.getMarketUrl()));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market";
        market.activityInfo.name = "Market";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(rate, market);
        newGame(3, Difficulty.NOVICE, true);
        slot(2);
        tap(1); // resign, before 100 moves: the plain game over screen
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);

        state.retryCount = 100;
        newGame(3, Difficulty.NOVICE, true);
        slot(2);
        tap(1);
        expect(Screen.RATING_GAME_OVER_RATE, StartScreen.class);
        assertEquals(0, state.retryCount);
    }

    @Test
    public void finishedRatedGamesAreAppendedToGamesBinAndReadBack() throws Exception {
        newGame(3, Difficulty.NOVICE, true);
        slot(2);
        tap(1); // rejected before a move
        newGame(3, Difficulty.VERY_EASY, true);
        play();
        play();
        String position = state.getCache().getPosition();
        slot(2);
        tap(1); // resigned after four plies

        List games = games();
        assertEquals(2, games.size());
        OfflineGame game = (OfflineGame) games.get(1);
        assertEquals(BoardType.JAMAICAN, game.boardType);
        assertEquals(PlayerMode.PLAYER_BLACK, game.playerColor);
        assertEquals(Difficulty.VERY_EASY, game.variant);
        assertEquals(GameResult.WHITE_WINS, game.outcome.result);
        assertEquals(GameEndReason.RESIGN, game.outcome.reason);
        assertEquals(GameEndReason.REJECT, ((OfflineGame) games.get(0)).outcome.reason);

        state.loadGame(game);
        idle();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(0, state.getCache().cursor); // replayed from the start with redo
        for (int i = 0; i < 4; i++) {
            slot(1);
        }
        assertEquals(position, state.getCache().getPosition());
    }

    @Test
    public void aRestartRestoresTheScreenTheSettingsAndTheGame() {
        newGame(3, Difficulty.VERY_EASY, true);
        play();
        String position = state.getCache().getPosition();
        restart();
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        assertEquals(PlayerMode.PLAYER_BLACK, state.playerMode);
        assertEquals(Difficulty.VERY_EASY, state.difficulty);
        assertEquals(position, state.getCache().getPosition());

        slot(0);
        tap(1); // go on as a training game
        slot(2);
        tap(1);
        newGame(1, null, false);
        play();
        play();
        position = state.getCache().getPosition();
        slot(0); // undo
        restart();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(1, state.getCache().cursor);
        slot(1); // redo
        assertEquals(position, state.getCache().getPosition());
    }
}
