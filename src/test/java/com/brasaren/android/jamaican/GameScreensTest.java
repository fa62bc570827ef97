package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New game setup, the rated game's dialogs, and the statistics with their replay, as the user works them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest extends ShellScreens {
    // New game: 0 back, 1 two players, 2 play white, 3 play black, 4 level, 5 rated, 6 rated info, 7 start

    @Test
    public void newGameStartsTheTrainingOrTheRatedBoard() {
        tap(0);
        tap(1);
        List<WidgetView> buttons = buttons();
        assertFalse(buttons.get(4).isEnabled());
        assertFalse(buttons.get(5).isEnabled());
        tap(7);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(PlayerMode.TWO_PLAYERS, state.playerMode);

        startRatedGameAsBlack();
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        assertEquals(PlayerMode.PLAYER_BLACK, state.playerMode);
        assertEquals(Difficulty.EASY, state.difficulty);
    }

    @Test
    public void ratedGameDialogsResignOrGoOnAsTraining() {
        startRatedGameAsBlack();
        playFirstMove();
        tapView((View) board().slotViews.get(0)); // undo is denied in a rated game
        expect(Screen.RATING_BACKWARD_DENIED, RatingBoardScreen2.class);
        tap(1);
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertTrue(state.getCache().cursor > 0); // the same game goes on
        assertEquals(1, state.loadGameHistory().size()); // and the rated one was recorded as lost

        startRatedGameAsBlack();
        tapView((View) board().slotViews.get(2));
        expect(Screen.RATING_GAME_INFO, RatingInfoScreen.class);
        tap(1);
        expect(Screen.RATING_GAME_OVER, RatingGameOverScreen.class);
        tap(1); // swap colours
        tap(2);
        expect(Screen.RATING_BOARD, RatingBoardScreen.class);
        assertEquals(PlayerMode.PLAYER_WHITE, state.playerMode);
        assertEquals(2, state.loadGameHistory().size());
    }

    @Test
    public void statisticsListTheGamesAndReplayOne() {
        startRatedGameAsBlack();
        playFirstMove();
        tapView((View) board().slotViews.get(2));
        tap(1); // resign
        back(Screen.MAIN_MENU);
        tap(2);
        expect(Screen.STATISTICS, StatisticsScreen.class);
        StatisticsScreen statistics = (StatisticsScreen) shown();
        assertEquals(2, statistics.adapter.getCount());
        TextView summary = (TextView) statistics.adapter.getView(0, null, statistics.listView);
        assertTrue(summary.getText().toString().contains("Losses: 1"));

        statistics.listView.performItemClick(null, 1, 1);
        idle();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertEquals(PlayerMode.TWO_PLAYERS, state.playerMode);
        assertTrue(((View) board().slotViews.get(1)).isEnabled()); // redo steps through the stored move
    }

    private void startRatedGameAsBlack() {
        state.showScreen(Screen.NEW_GAME);
        tap(3);
        if (!((ToggleRow) buttons().get(5).widget).checked) {
            tap(5);
        }
        tap(7);
    }

    /** Commits a move the way the board does once a piece and its target were touched. */
    private void playFirstMove() {
        CheckersGame game = state.getCache();
        game.notation = game.notationAt(0, false);
        state.stop();
        idle();
    }
}
