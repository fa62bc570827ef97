/*
 * Builds the board screen in the normalized 1200-wide space of ScaledLayout: two player panels, a
 * turn marker, the board layer, an animation view and up to three slot buttons. updateBoard must
 * run before touches arrive, since it sets the touch policy that onTouchEvent reads, and it
 * rebuilds the board geometry from the shared game cache. Touches are mapped to playable squares
 * and edit the cached game's move list; once a sequence is complete, its notation is stored and
 * settings.stop() is called. animateMove sets movingPiece and starts a translation on the
 * animation view, whose start callback calls prepareAnimationBitmap to draw that piece into the
 * reused bitmap.
 */
package com.brasaren.android.jamaican;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

/** Class for graphical display of a checker board together with
 *  the panels of both players and a row of up to 3 slot buttons. */
public abstract class BoardScreen extends ScaledLayout {
    /**
     * Added after the board layer, so it draws on top of it; its start callback renders the piece
     * and its end callback restarts appState.
     */
    final ImageView animationView;
    final BoardView boardLayer;
    /**
     * Set on each DOWN event to whether that touch added a square; MOVE and UP events over a
     * square are ignored unless it is true.
     */
    private boolean pendingSelection;

    private TouchPolicy touchPolicy;
    private final BoardConfig boardConfig;
    private final WidgetView topLabel, turnMarker;
    private final PlayerPanel topPanel, bottomPanel;
    /**
     * Fixed-size list from Arrays.asList, so set works but add or remove would throw; a null entry
     * is an empty slot.
     */
    public final List slotViews = Arrays.asList(new WidgetView[]{null, null, null});

    /**
     * Written by animateMove before the animation starts, because prepareAnimationBitmap reads it
     * from the start callback.
     */
    BitPattern movingPiece;
    /**
     * The boardOffset of the model that updateBoard replaced (0 on the first call); animateMove
     * passes it to cellToPoint.
     */
    private int lastBoardTop;
    Bitmap boardBitmap; // reused buffer for the animated piece

    /** Renders the moving piece into the reused bitmap and shows
     *  it in the animation view. */
    static void prepareAnimationBitmap(BoardScreen board) {
        AppSettings settings = ((DialogActivity)board.getContext()).appState;
        BoardPainter boardInfo = ((DialogActivity)board.getContext()).getCurrentBoard();
        IntPair cellSize = boardInfo.boardSize;
        float scale = board.boardLayer.cellScale;
        // Extra height above a cell needed by a stacked piece, or 0 for one that fits the cell.
        int stepOffset = board.rowOffset(board.movingPiece);

        // Render the moving piece to the temporary bitmap buffer.
        int logicalWidth = (int)(cellSize.first * scale);
        // For example, a 100 by 100 cell with a step offset of 30 at scale 1.5 gives a 150 by 195
        // bitmap.
        int logicalHeight = (int)((cellSize.second + stepOffset) * scale);
        // The buffer is reused while its size matches; otherwise the old one is recycled before a
        // new one is allocated.
        if (board.boardBitmap == null || board.boardBitmap.getWidth() != logicalWidth
            || board.boardBitmap.getHeight() != logicalHeight) {
            if (board.boardBitmap != null) board.boardBitmap.recycle();
            board.boardBitmap = Bitmap.createBitmap(logicalWidth, logicalHeight,
                Bitmap.Config.ARGB_4444);
        }
        // The reused buffer still holds the previously drawn piece, so it is cleared first.
        board.boardBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(board.boardBitmap);
        canvas.scale(scale, scale);
        // Drawing at a y of stepOffset leaves room above for the raised part of a stack; the stack
        // flag comes from the cached game type.
        boardInfo.drawDraught(0, stepOffset, board.movingPiece,
            BoardMask.hasStacks(settings.getCache().getGameType()), new CanvasPainter(canvas));
        board.animationView.setImageBitmap(board.boardBitmap);
        // The view sits at the origin with the bitmap's size; the TranslateAnimation supplies the
        // actual movement.
        board.animationView.layout(0, 0, board.boardBitmap.getWidth(),
            board.boardBitmap.getHeight());
    }

    /** Initializes a new {@code BoardScreen} object for
     *  displaying the board for the specified game instance. */
    public BoardScreen(DialogActivity activity, BoardConfig boardConfig) { super(activity);
        // The order of addView calls below sets drawing order, so the animation view, added last,
        // is drawn above everything else.
        Assertions.checkNotNull(boardConfig);
        this.boardConfig = boardConfig;
        topLabel = new WidgetView(new DrawableWidget(this, loadImage(1220)));
        addView(topLabel);
        topPanel = new PlayerPanel(this, true, boardConfig);
        bottomPanel = new PlayerPanel(this, false, boardConfig);
        turnMarker = new WidgetView(new DrawableWidget(this, loadImage(1456)));
        addView(turnMarker);

        // Finalize the board layout.
        boardLayer = new BoardView(this); addView(boardLayer);
        animationView = new BoardAnimationView(this, getContext()); addView(animationView);

        // Assert the correctness of the widget geometry.
        Assertions.check(((Widget)topLabel.widget).height + 1890 < 1920);
    }

    /**
     * Returns true to consume the event when it lands on a playable square; touchPolicy must
     * already be set by updateBoard.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Input is swallowed while the dialog is paused.
        if (((DialogActivity)getContext()).paused) return true;

        // Respect the touch policy and handle only down, move and up events.
        if (touchPolicy.enabled && (event.getAction() == MotionEvent.ACTION_DOWN ||
            event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {

            // Get the square coordinate of the event.
            BoardGeometry boardInfo = this.boardLayer.model;
            float scale = this.boardLayer.cellScale;
            // Converts view pixels to unscaled board units relative to the board layer's top-left
            // corner.
            int xcoord = (int)((event.getX() - this.boardLayer.getX()) / scale);
            int ycoord = (int)((event.getY() - this.boardLayer.getY()) / scale);
            IntPair cellSize = boardInfo.theme.boardSize;
            Point currentPoint = null;
            // Removing the margins makes 0 the edge of the first cell; positions inside the
            // margins fall outside the range check below.
            xcoord -= boardInfo.boardBounds.left;
            ycoord -= boardInfo.boardBounds.top;

            // Convert from the scaled event location to the square coordinates.
            if (xcoord >= 0 && xcoord < boardInfo.boardSize.first && ycoord >= 0 && ycoord < boardInfo.boardSize.second) {
                 // Rows count from the bottom: with 100-unit cells and 8 rows, a point at (250,
                 // 50) becomes column 2, row 7.
                 xcoord /= cellSize.first;
                 ycoord = boardInfo.board.getHeight() - ycoord / cellSize.second - 1;
                 // A flipped board mirrors both axes, so the same square keeps its model
                 // coordinates.
                 if (boardInfo.flipped) {
                     xcoord = boardInfo.board.getWidth() - xcoord - 1;
                     ycoord = boardInfo.board.getHeight() - ycoord - 1; }
                 // Only playable squares give a point; any other touch falls through to the final
                 // return false.
                 if (boardInfo.squareColors.isPlayable(xcoord, ycoord))
                    currentPoint = new Point(xcoord, ycoord);
            }

            if (currentPoint != null) {
                // A selection must start with a down event.
                if (!pendingSelection && event.getAction() != MotionEvent.ACTION_DOWN) return true;
                // Only DOWN, MOVE and UP reach this point, because of the filter above.
                int eventType = event.getAction();
                AppSettings settings = ((DialogActivity)getContext()).appState;
                Envelope game = settings.getCache();
                boolean selectionAdded = false;

                // When loading failed, the event is still consumed but the move list is left
                // unchanged.
                if (!settings.loadFailed) {
                    // Decide whether the event should change the move sequence.
                    boolean stopEarly = false;
                    // DOWN always proceeds; UP proceeds only on a legal next square; MOVE proceeds
                    // only as described below.
                    switch (eventType) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!game.getMoves().contains(currentPoint)) stopEarly = true;
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            List moveSequence = game.moves; List moveChoices = game.getMoves();
                            stopEarly = true;
                            // For example, if the last square is (2,2) and the drag reaches (4,4),
                            // the step is (1,1); if (5,5) is also a choice, the square is not
                            // taken yet.
                            if (!moveSequence.isEmpty() && moveChoices.contains(currentPoint)) {
                                Point lastPoint = (Point)moveSequence.get(moveSequence.size() - 1);
                                int stepX = Assertions.signum(currentPoint.x - lastPoint.x);
                                int stepY = Assertions.signum(currentPoint.y - lastPoint.y);
                                // Only take the square when the drag cannot continue further along its line.
                                if (!moveChoices.contains(new Point(stepX + currentPoint.x, stepY + currentPoint.y)))
                                    stopEarly = false;
                            }
                            break;
                        }
                        default:
                            // Cannot be reached, because other actions were filtered out before
                            // the switch.
                            Assertions.fail();
                            break;
                    }

                    // Move on to the next phase of the validation logic.
                    if (!stopEarly) {
                        boolean autoComplete = settings.autoCompleteMoves;
                        Assertions.checkNotNull(currentPoint);
                        // A labeled break exits early once the outcome is known and skips
                        // auto-completion and notation.
                        int outcome; MOVE_SELECTION: {
                            // Check to see whether the last square was selected again and, if so, just unwind it.
                            if (!game.moves.isEmpty() && currentPoint.equals(game.moves.get(game.moves.size() - 1)))
                                { game.moves.remove(game.moves.size() - 1); outcome = MoveResult.REMOVED; break MOVE_SELECTION; }
                            // A legal next square is appended to the current sequence.
                            if (game.getMoves().contains(currentPoint)) { game.moves.add(currentPoint);
                                outcome = MoveResult.ADDED; }
                            else { boolean notEmpty = !game.moves.isEmpty();
                                // Any other square discards the sequence; getMoves is queried
                                // again after the clear to test the square as a new start.
                                game.moves.clear(); outcome = notEmpty ? MoveResult.REMOVED : MoveResult.NONE;
                                if (!game.getMoves().contains(currentPoint)) break MOVE_SELECTION;
                                game.moves.add(currentPoint);
                                outcome = MoveResult.ADDED; }
                            // Keeps appending while exactly one choice remains, and stops at zero
                            // choices or at two or more.
                            if (autoComplete) { // Select the sole route until a real choice is available.
                                while (true) { List moves = game.getMoves();
                                    if (moves.size() != 1) break; game.moves.add(moves.get(0)); } }
                            // A complete sequence is turned into the move notation.
                            if (game.getMoves().size() <= 0) { Point[] moveSequenceLog =
                                new Point[game.moves.size()]; for (int t = 0; t < moveSequenceLog.length; t ++)
                                    moveSequenceLog[t] = (Point)game.moves.get(t);
                                // No choices left means the sequence is complete and is converted
                                // to notation from a copy of the list.
                                String trMove = game.toNotation(moveSequenceLog);
                                // With auto-completion, the stored notation is the one returned by
                                // notationAt for the index of the built notation.
                                if (autoComplete) { trMove = game.notationAt(game.indexOfNotation(trMove), true);
                                    game.notation = trMove; } else game.notation = trMove; }
                            outcome = MoveResult.ADDED;
                        }
                        // The outcome is NONE only when the sequence was already empty and the
                        // square was not a legal start.
                        if (outcome != MoveResult.NONE) {
                            // A null notation means the move is still incomplete, so only the
                            // board is redrawn; a set notation ends input through settings.stop().
                            if (game.notation == null) {
                                this.boardLayer.invalidate();
                                if (outcome == MoveResult.ADDED) selectionAdded = true;
                            } else settings.stop(); // A complete move has been entered.
                        }
                    }
                }

                // Store the state of the selection process.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    pendingSelection = selectionAdded;
                // Consumed even when nothing changed, as long as the touch was on a playable
                // square.
                return true;
            }
        }

        // On exit, sanitize the event if it is DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            pendingSelection = false;
        // Reached when the policy is disabled or the touch misses a playable square; such a DOWN
        // also resets pendingSelection.
        return false;
    }

    /**
     * Stops the animation and recycles the buffer before the base class releases child resources;
     * the null lets prepareAnimationBitmap allocate a new buffer later.
     */
    @Override public final void onPositive() {
        clearAnimationImage();
        if (boardBitmap != null) { boardBitmap.recycle(); boardBitmap = null; }
        super.onPositive();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base class fills scaleInfo first, and everything below depends on it.
        super.onLayout(changed, l, t, r, b);

        // Position the avatar panels.
        AppSettings settings = ((DialogActivity)getContext()).appState;
        BitmapImage cellImage = loadImage(1400);

        // Calculate inter-cell spacings.
        ScaledBounds boardSpecs = scaleInfo;
        // count is always 1200; span is 1920, or more on screens taller than that ratio.
        int boardWidth = boardSpecs.count, boardHeight = boardSpecs.span;
        int cellWidth = cellImage.getWidth(), cellHeight = cellImage.getHeight();
        // Four equal gaps around three buttons: a width of 1200 with 300-unit buttons gives a gap
        // of 75.
        int widgetSpacing = (boardWidth - cellWidth * 3) / 4;
        int panelHeight = settings.showCoordinates ? 255 : 230;
        // With coordinates off this gives 50 + 230 + 1200 = 1480; with them on, 0 + 255 + 1200 =
        // 1455.
        int bottomPanelTop = (settings.showCoordinates ? 0 : 25) * 2 + (panelHeight + boardWidth);

        // Assign the 2 player panels to the top/bottom locations.
        if (boardConfig.flipped) {
            // When flipped, the top panel takes the area above the board and the bottom panel the
            // area below it; otherwise they swap.
            topPanel.layoutAt(0, panelHeight);
            bottomPanel.layoutAt(bottomPanelTop, panelHeight);
        }
        else {
            topPanel.layoutAt(bottomPanelTop, panelHeight);
            bottomPanel.layoutAt(0, panelHeight);
        }

        // Place the turn marker.
        positionTurnMarker();

        // Fit the board layer to the board width below the top panel area.
        BoardView boardLayer = this.boardLayer;
        // originX, originY and the values derived from them are in actual pixels, not normalized
        // units.
        int boardLeft = (int)boardSpecs.originX;
        float originY = boardSpecs.originY;
        int boardTop = (int)(panelHeight * boardSpecs.scale + originY);
        int scaledWidth = (int)(boardWidth * boardSpecs.scale);
        boolean aroundBoard = settings.showCoordinates;
        BoardGeometry model = boardLayer.model;
        int totalWidth = model.boardBounds.horizontalTotal() + model.boardSize.first;
        int marginHeight = model.boardBounds.verticalTotal();
        int totalHeight = model.boardSize.second + marginHeight;
        IntPair totalSize = new IntPair(totalWidth, totalHeight);
        if (aroundBoard) {
            // With coordinates shown, the whole width including the margins fits the scaled board
            // width.
            boardLayer.cellScale = (float)scaledWidth / totalSize.first;
        } else {
            // The side margins are pushed out of the visible area.
            Scores margins = boardLayer.model.boardBounds;
            // For example, a scaled width of 1080 with a total of 1000 and margins of 100 (left
            // 50) gives a scale of 1.2 and shifts the left edge by 60.
            boardLayer.cellScale = (float)scaledWidth / (totalSize.first - margins.horizontalTotal());
            boardLeft = Math.round(boardLeft - margins.left * boardLayer.cellScale);
        }
        // Moves the layer up by the model's board offset, so the playable area starts at boardTop.
        int boardY = Math.round(boardTop - boardLayer.model.boardOffset * boardLayer.cellScale);
        boardLayer.layout(boardLeft, boardY, Math.round(boardLeft + totalSize.first * boardLayer.cellScale),
                          Math.round(boardY + totalSize.second * boardLayer.cellScale));

        // Position the slot buttons at the bottom.
        int slotTop = boardHeight - 180;
        // Null slots are skipped; slot i sits at gap + i × (button + gap), centered in a 180-unit
        // strip at the bottom of the span.
        for (int isr = 0; isr < slotViews.size(); isr ++) {
            WidgetView slotView = (WidgetView)slotViews.get(isr);
            if (slotView != null)
                slotView.setPosition((cellWidth + widgetSpacing) * isr + widgetSpacing,
                                     (180 - cellHeight) / 2 + slotTop);
        }

        // Place the top label right above the slot buttons.
        int labelTop = slotTop - ((Widget)topLabel.widget).height;
        // The label spans the full width and sits directly above the slot strip.
        topLabel.setScaledWidth(boardWidth);
        topLabel.setPosition(0, labelTop);
    }

    /**
     * Requires an index from 0 to 2 and an empty slot; the new button gets its position in the
     * next onLayout pass.
     */
    public final void replaceSlot(int index, int imageId, Runnable action) {
        Assertions.check(index >= 0 && index < slotViews.size());
        Assertions.checkIsNull(slotViews.get(index));
        WidgetView slotView = new WidgetView(new DualButton(this, action,
            loadImage(1400), loadImage(1401), loadImage(imageId), null));
        slotViews.set(index, slotView);
        addView(slotView);
    }

    public final void animateMove(MoveEntry moveInfo) {
        AppSettings settings = ((DialogActivity)getContext()).appState;
        float scale = this.boardLayer.cellScale;
        // Coordinates use the offset saved before the last updateBoard, not the current model's
        // offset.
        PointF source = this.boardLayer.cellToPoint(moveInfo.from, lastBoardTop);
        PointF target = this.boardLayer.cellToPoint(moveInfo.to, lastBoardTop);
        // movingPiece must be set before startAnimation, because the start callback draws it.
        this.movingPiece = moveInfo.piece; int stepOffset = rowOffset(this.movingPiece);
        // The y values are raised by the scaled step offset to match the bitmap, which draws the
        // piece that far down.
        TranslateAnimation moveAnim = new TranslateAnimation(source.x, target.x,
            source.y - stepOffset * scale, target.y - scale * stepOffset);
        moveAnim.setDuration(settings.timeout); this.animationView.startAnimation(moveAnim);
    }

    public final void updateBoard(TouchPolicy touchPolicy) {
        this.touchPolicy = touchPolicy;
        AppSettings settings = ((DialogActivity)getContext()).appState;
        CheckersGame game = settings.getCache();
        // Coordinates are placed around the board only when enabled and the board style is not the
        // one named here.
        PlacementMode locator = (".blackwhite.".equals(settings.boardStyle) ||
            !settings.showCoordinates) ? PlacementMode.NONE : PlacementMode.AROUND_BOARD;

        // Highlight the player who has a turn now.
        topPanel.setHighlighted(game.isWhiteToMove());
        bottomPanel.setHighlighted(!game.isWhiteToMove());
        positionTurnMarker();

        // Compute the correct position of the current board layout.
        lastBoardTop = (boardLayer.model == null ? 0 : boardLayer.model.boardOffset);
        boardLayer.model = new BoardGeometry(settings.getCache(), ((DialogActivity)getContext()).getCurrentBoard(), boardConfig.flipped,
            locator, settings.highlightMoves, settings.highlightMoves && touchPolicy.enabled, false);
        // A new layout is requested only when the board offset changed, because onLayout uses it
        // for the board's vertical position.
        boardLayer.invalidate(); if (lastBoardTop != boardLayer.model.boardOffset)
            boardLayer.requestLayout();
    }

    public final void clearAnimationImage() {
        // Clearing the drawable drops the view's use of the buffer that onPositive recycles.
        animationView.clearAnimation();
        animationView.setImageDrawable(null);
    }

    private int rowOffset(BitPattern movingPiece) {
        BoardPainter boardInfo = ((DialogActivity)getContext()).getCurrentBoard();
        // Height of a stack beyond one cell, clamped at 0: a cell height of 100 with a cell offset
        // of 130 gives 30, and an offset of 80 gives 0.
        IntPair cellSize = boardInfo.boardSize; return Assertions.max(0,
            boardInfo.getCellOffset(movingPiece.size()) - cellSize.second);
    }

    /** Places the turn marker next to the panel of the player to move. */
    private void positionTurnMarker() {
        PlayerPanel panel;
        if (((DialogActivity)getContext()).appState.getCache().isWhiteToMove()) panel = topPanel;
        else panel = bottomPanel;
        // The marker sits at a fixed offset from the panel's avatar corner, which layoutAt must
        // already have set.
        turnMarker.setPosition(panel.position.x + 130, panel.position.y + 120);
    }
}
