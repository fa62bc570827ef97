package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * Moves entered by touch on the board of ui.Main: the move animates and lands, undo and redo, two players.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardTest extends ShellScreens {

    /** The board animates its moves as on a device: real view animations, run by real draws. */
    @Override
    @Before
    public void startApp() {
        // Set before the app starts so its views are built with real animations and draw passes.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        super.startApp();
        // Gives the window focus, as a shown activity on a device has.
        controller.windowFocusChanged(true);
    }

    @After
    public void plainViews() {
        // These are static switches; clearing them keeps later test classes on plain views.
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Touches the square of the board shown, as a finger does (down, then up). */
    private void touch(Point square) {
        BoardView layer = board().boardLayer;
        IntPair cell = layer.model.theme.boardSize;
        Point corner = layer.model.squareToPixel(square.x, square.y);
        // Centre of the square: the layer's offset plus cellScale times the square's corner plus
        // half a cell. Layer x 5, corner x 10, cell width 20, cellScale 2 gives 5 + 2 × (10 + 10)
        // = 45.
        float x = layer.getX() + layer.cellScale * (corner.x + cell.first / 2f);
        float y = layer.getY() + layer.cellScale * (corner.y + cell.second / 2f);
        touch(board(), x, y);
    }

    /** Plays a legal move by touching its piece and then its destination; checks that it animates and lands. */
    private void touchMove() {
        CheckersGame game = state.getCache();
        int ply = game.cursor;
        // The first listed square: a movable piece, then, once one is selected, a destination.
        touch((Point) game.getMoves().get(0));
        assertEquals(1, game.moves.size()); // the piece is selected
        touch((Point) game.getMoves().get(0));
        assertEquals(MoveSourceType.MOVE_ANIMATION, state.turnState);
        assertNotNull(board().animationView.getAnimation());
        // Runs the animation to its end and lets the move land.
        idle();
        assertTrue(game.cursor > ply); // (the computer may have answered already)
        assertTrue(game.moves.isEmpty());
        assertNull(board().animationView.getDrawable()); // the moving piece is gone once it has landed
    }

    private void tapSlot(int slot, int expectedPly) {
        // The slot must be enabled before it is tapped, and afterwards the turn belongs to the
        // player again.
        assertTrue(((View) board().slotViews.get(slot)).isEnabled());
        slot(slot);
        assertEquals(expectedPly, state.getCache().cursor);
        assertEquals(MoveSourceType.MAN, state.turnState);
    }

    @Test
    public void aTouchedMoveAnimatesLandsAndIsAnsweredUndoneAndRedone() {
        state.startGame(PlayerMode.PLAYER_BLACK, Difficulty.NOVICE, false);
        idle();
        expect(Screen.TRAINING_BOARD, TrainingBoardScreen.class);
        assertFalse(((View) board().slotViews.get(0)).isEnabled()); // nothing to undo yet
        touchMove();
        awaitPly(2); // the computer answers
        String answered = state.getCache().getPosition();

        tapSlot(0, 1); // undo: the computer's move is taken back, and it does not play again
        assertTrue(state.getCache().isWhiteToMove());
        tapSlot(1, 2); // redo
        assertEquals(answered, state.getCache().getPosition());
        assertFalse(((View) board().slotViews.get(1)).isEnabled()); // nothing left to redo
    }

    private static Object field(Object owner, String name) throws Exception {
        // Reads private fields by reflection; getDeclaredField only searches the owner's own
        // class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void thePanelBesideTheUsersPiecesReadsYouAndLightsUpOnTheirTurn() throws Exception {
        for (PlayerMode mode : new PlayerMode[] {PlayerMode.PLAYER_WHITE, PlayerMode.PLAYER_BLACK}) {
            state.startGame(mode, Difficulty.NOVICE, false);
            // As White the player waits for Black's opening move, ply 1.
            awaitPly(mode == PlayerMode.PLAYER_WHITE ? 1 : 0); // black opens
            BoardView layer = board().boardLayer;
            Point piece = (Point) state.getCache().getMoves().get(0); // one of the user's pieces
            // Top edge of the piece's square in board coordinates.
            float pieceY = layer.getY() + layer.cellScale * layer.model.squareToPixel(piece.x, piece.y).y;
            View nearest = null;
            for (int i = 0; i < board().getChildCount(); i++) {
                View child = board().getChildAt(i);
                // Picks the text label whose top is vertically closest to that piece.
                if (child instanceof WidgetView && ((WidgetView) child).widget instanceof TextLabel
                        && (nearest == null || Math.abs(child.getTop() - pieceY) < Math.abs(nearest.getTop() - pieceY))) {
                    nearest = child;
                }
            }
            Widget label = ((WidgetView) nearest).widget;
            assertEquals(mode.toString(), "You", field(label, "text"));
            // The same colour value GameResultView gives the result line of a won game.
            assertEquals(-608201, ((TextPaint) field(label, "paint")).getColor()); // highlighted
            // Leaves the game so the next mode starts from the main menu.
            slot(2);
            tap(2); // main menu
        }
    }

    @Test
    public void twoPlayersBothMoveByTouchAndTheComputerStaysOut() {
        state.startGame(PlayerMode.TWO_PLAYERS, Difficulty.NOVICE, false);
        idle();
        touchMove(); // black
        // The turn stays with a person, with no computer move between.
        assertEquals(MoveSourceType.MAN, state.turnState);
        assertTrue(state.getCache().isWhiteToMove());
        touchMove(); // white
        assertEquals(MoveSourceType.MAN, state.turnState);
        assertFalse(state.getCache().isWhiteToMove());
    }
}
