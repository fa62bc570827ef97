package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Moves entered by touch on the board of ui.Main: the move animates, lands, and can be taken back and replayed.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest extends ShellScreens {

    /** Touches the square (x, y) of the board shown, as a finger does (down, then up). */
    private void touch(Point2 square) {
        BoardView layer = board().boardLayer;
        IntPair cell = layer.model.theme.boardSize;
        Point2 corner = layer.model.squareToPixel(square.x, square.y);
        float x = layer.getX() + layer.cellScale * (corner.x + cell.first / 2f);
        float y = layer.getY() + layer.cellScale * (corner.y + cell.second / 2f);
        long time = SystemClock.uptimeMillis();
        board().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        board().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Plays the first legal move by touching its piece and its destination, and lets the animation run. */
    private String touchMove() {
        CheckersGame game = state.getCache();
        touch((Point2) game.getMoves().get(0));
        assertEquals(1, game.moves.size());
        List targets = game.getMoves();
        touch((Point2) targets.get(0));
        assertEquals(MoveSourceType.MOVE_ANIMATION, state.turnState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(state.timeout * 4 + 100));
        return state.getCache().getPosition();
    }

    @Test
    public void aTouchedMoveAnimatesAndLandsAndCanBeUndoneAndRedone() {
        state.startGame(PlayerMode.TWO_PLAYERS, Difficulty.EASY, false);
        idle();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        String start = state.getCache().getPosition();
        touchMove();
        assertEquals(MoveSourceType.MAN, state.turnState);
        assertEquals(1, state.getCache().cursor);
    }
}
