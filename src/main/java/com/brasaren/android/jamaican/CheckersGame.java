/*
 * Keeps a draughts game as a tree of move records and tracks a position within one selected line
 * of play, replaying moves on the inherited board to reach any ply. Each record's annotation text
 * is the move leading out of the previous ply. nodes holds the selected line and ends with a leaf
 * record that has no move, and cursor counts the moves applied so far. Navigation goes through
 * applyCutoff and replayToCursor, which reload startNotation and apply moves again. getGameEndInfo
 * rewinds, walks forward to test variant rules, and then restores the cursor and the selected
 * move. nextMove and nextTakeBackMove step through one leg of a move per call, share stepIndex,
 * savedNotation and movingPiece, and must be called until they return null.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public final class CheckersGame extends Envelope implements Game
{

	/**
	 * Root of the move tree; its children are alternative first moves, and the main line follows
	 * the first child at each level.
	 */
	public final GameRecord rootNode = new GameRecord();

	/**
	 * Selected line: entry i is the record whose text is move i+1, and the last entry is the leaf
	 * reached after the final move, so the size is the number of moves plus one.
	 */
	public final List nodes = new ArrayList();

	/**
	 * Position text that every replay starts from; it is null when the game starts from the
	 * initial position.
	 */
	public String startNotation;

	/**
	 * True when the side to move at the start differs from BoardMask.startsWhite for the variant;
	 * toPdn and the parser use it to offset move numbering by one.
	 */
	boolean reversed;

	/**
	 * Number of moves applied, kept between 0 and nodes.size()-1; nodes.get(cursor) holds the move
	 * that would be played next.
	 */
	public int cursor;

	/**
	 * Index into moves of the current leg while stepping with nextMove or nextTakeBackMove, or -1
	 * when no stepping is in progress.
	 */
	private int stepIndex;

	/**
	 * Board position captured when stepping starts; it is reloaded before each leg is drawn and
	 * when stepping ends.
	 */
	private String savedNotation;

	public ScoreMode scoring;

	public final BitPattern movingPiece;
	
	public CheckersGame()
	{
		super(false);
		stepIndex = -1;
		scoring = defaultScoring;
		movingPiece = new BitPattern();
		clearHistory();
	}

	/**
	 * Returns the recorded result if getResult reports a finished game. Otherwise it picks the
	 * rule set for the variant, rewinds to ply 0 and steps forward one ply at a time up to the
	 * current cursor, testing each rule at every ply; the first rule that fires gives the result.
	 * It finally replays back to the original ply and restores the selected move, so the board
	 * looks as it did before the call.
	 */
	@Override
	public final GameEndInfo getGameEndInfo()
	{
		GameResult result = getResult();
		if (result != GameResult.UNCOMPLETED) // game completed
			return new GameEndInfo(result);
		
		BoardType boardType = layout.type;
		EnumSet<DrawRule> rules;
		// The board type maps through VariantSwitchMap to a case number that selects its rules;
		// any type not listed gets POSITION_REPETITION_3 alone.
		switch (VariantSwitchMap.boardTypeMap[boardType.ordinal()]) {

			case 1:
			case 2:
				rules = EnumSet.of(
						DrawRule.LEAVE_HOME_MOVES_40,
						DrawRule.LIMITED_HISTORY_MOVES_80,
						DrawRule.POSITION_REPETITION_3);
				break;
			case 13:
				rules = EnumSet.of(
						DrawRule.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
						DrawRule.KINGS_NO_CHANGES_PIECES_4_5_MOVES_30,
						DrawRule.KINGS_NO_CHANGES_PIECES_6_7_MOVES_60,
						DrawRule.POSITION_REPETITION_3,
						DrawRule.KING_VS_3KINGS_OR_MORE_MOVES_12,
						DrawRule.DIAGONAL_KING_VS_3PIECES_MOVES_5,
						DrawRule.KINGS_MOVES_ONLY_MOVES_15
						);
				break;
			case 15:
				rules = EnumSet.of(
						DrawRule.POSITION_REPETITION_3,
						DrawRule.SINGLE_PIECE,
						DrawRule.NO_FORWARD_MOVES_16
						);
				break;

			case 20:
				rules = EnumSet.of(
						DrawRule.POSITION_REPETITION_3,
						DrawRule.KING_VS_3KINGS_OR_MORE_MOVES_12,
						DrawRule.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5
						);
				break;

			case 25:
				rules = EnumSet.of(
						DrawRule.POSITION_REPETITION_3,
						DrawRule.KINGS_MOVES_ONLY_MOVES_25,
						DrawRule.KING_VS_KING_PIECES_1_2_MOVES_5,
						DrawRule.KING_VS_KING_PIECES_3_MOVES_16);
				break;

			case 26:
				rules = EnumSet.of(
						DrawRule.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
						DrawRule.KINGS_MOVES_ONLY_MOVES_20,
						DrawRule.POSITION_REPETITION_3);
				break;

			case 30:
				rules = EnumSet.of(
						DrawRule.POSITION_REPETITION_3,
						DrawRule.KING_VS_3KINGS_OR_MORE_MOVES_12,
						DrawRule.DIAGONAL_KING_VS_3PIECES_MOVES_5,
						DrawRule.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
						DrawRule.KINGS_MOVES_ONLY_MOVES_20
						);
				break;

			case 33:
				rules = EnumSet.of(
						DrawRule.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
						DrawRule.KINGS_NO_CHANGES_PIECES_4_5_MOVES_30,
						DrawRule.KINGS_NO_CHANGES_PIECES_6_7_MOVES_60,
						DrawRule.POSITION_REPETITION_3,
						DrawRule.KING_VS_3KINGS_OR_MORE_MOVES_15,
						DrawRule.DIAGONAL_KING_VS_3PIECES_MOVES_5,
						DrawRule.KINGS_MOVES_ONLY_MOVES_15
				);
				break;

			default:

				rules = EnumSet.of(DrawRule.POSITION_REPETITION_3);
				
				break;
		}
		
		if (rules.isEmpty())
			return GameEndInfo.NONE;
				
		GameEndInfo result2 = null;
		
		// The replay below calls setNotation, which overwrites the selected path, so the path and
		// its text are saved first.
		ArrayList savedMoves = new ArrayList(this.moves);
		String note = this.notation;
		
		final int endCursor = this.cursor;
		// -1 means the event has not happened yet; because windows are measured as cursor minus
		// these values, -1 counts from before ply 0, for example cursor 10 gives a span of 11.
		int jumpPly = -1, queenCapPly = -1, freezePly = -1, promotionPly = -1;
		boolean whiteToMove = isWhiteToMove();
		// The final position and side to move, which repeats is matched against.
		String endPosition = getPosition();
		int singlePlyWhite = -1, singlePlyBlack = -1;
		
		Point lastFrom, lastTo;
		BitPattern pieceBefore = new BitPattern(), pieceAfter = new BitPattern();
		
		int repeats = 0; // Number of repeats
		
		// Rewind to ply 0 by reloading the start position.
		applyCutoff(Integer.MIN_VALUE);
		
		do 
		{
			
			BoardLayout counts = getPieceCounts(); // get number of pieces (types)
			
			
			// The end ply itself matches, so repeats reaches at least 1 when the loop arrives at
			// endCursor.
			if (isWhiteToMove() == whiteToMove && endPosition.equals(getPosition()))
				repeats++; // number of repeats
			
			if (isDoubleJumpMode())
				jumpPly = this.cursor; // jump in progress
			
			final int white = counts.getWhiteCount();
			final int black = counts.getBlackCount();
			
			int total = white + black;
			
			boolean hasQueens = counts.whiteKings > 0 && counts.blackKings > 0;
			
			// Rules based on startFreezePly restart their count after the later of the last
			// double-jump-mode ply and the last promotion.
			int startFreezePly = Assertions.max(jumpPly, promotionPly);

			// With kings on both sides and four pieces in all, this remembers the first ply where
			// a lone piece on one side is on the diagonal while the other side is not; leaving the
			// diagonal clears it below. CountDetail measures from this ply.
			if (hasQueens && total == 4) {

				if (white == 1 && counts.whiteOnDiagonal && !counts.blackOnDiagonal && singlePlyWhite < 0)
					singlePlyWhite = this.cursor;

				if (black == 1 && !counts.whiteOnDiagonal && counts.blackOnDiagonal && singlePlyBlack < 0)
					singlePlyBlack = this.cursor;
			}

			if (!counts.whiteOnDiagonal)
				singlePlyWhite = -1;
			if (!counts.blackOnDiagonal)
				singlePlyBlack = -1;
			
			// Rules are tested in EnumSet order, and the first one that yields a result ends the
			// scan.
			for (DrawRule rule : rules) {

				final EndDetail detail = DrawRule.detailOf(rule);

				if (detail instanceof PointsDetail) {

					result2 = result2 != null || repeats < ((PointsDetail)detail).count ? result2 : new GameEndInfo(GameResult.DRAW, rule);

				} else if (detail instanceof ScoreDetail) {

					ScoreDetail scoreDetail = (ScoreDetail)detail;

					if (hasQueens && total >= scoreDetail.minPieces && total <= scoreDetail.maxPieces) {

						// Windows are given in moves, so they are doubled into plies: with window
						// 5 and startFreezePly 20, the draw fires from cursor 31.
						if (this.cursor - startFreezePly > scoreDetail.window * 2) {
							result2 = new GameEndInfo(GameResult.DRAW, rule);
						}
					}

				} else if (detail instanceof MaterialDetail) {

					MaterialDetail materialDetail = (MaterialDetail)detail;
					// The count restarts at the later of the last double-jump-mode ply and the
					// last non-king move that changed rows.
					int startPly = Assertions.max(jumpPly, queenCapPly);

					if (this.cursor - startPly > materialDetail.window * 2)
						result2 = new GameEndInfo(GameResult.DRAW, rule);

				} else if (detail instanceof CapturesDetail) {

					int window = ((CapturesDetail)detail).window;
	
					if (counts.whiteMen == 0 && counts.whiteKings == 1 && counts.blackKings >= 3 ||
						 counts.blackMen == 0 && counts.blackKings == 1 && counts.whiteKings >= 3) {

							// This counts the plies left until endCursor rather than the plies
							// elapsed, so the lone king position must already occur at least
							// window*2 plies before the end; with window 12 and endCursor 40, any
							// such ply at or before 16 qualifies.
							if (endCursor - this.cursor >= window * 2) {
								result2 = new GameEndInfo(GameResult.DRAW, rule); 
							}
					}

				} else if (detail instanceof RangeScoreDetail) {

					RangeScoreDetail rangeDetail = (RangeScoreDetail)detail;

					if (hasQueens) {

						if (white == 1 && black >= rangeDetail.minPieces && black <= rangeDetail.maxPieces ||
							black == 1 && white >= rangeDetail.minPieces && white <= rangeDetail.maxPieces) {

							// As above, the piece pattern must appear at least gap*2 plies before
							// endCursor.
							if (endCursor - this.cursor >= rangeDetail.gap * 2)
								result2 = new GameEndInfo(GameResult.DRAW, rule);
						}
					}

				} else if (detail instanceof CountDetail) {

					int window = ((CountDetail)detail).window;

					if (singlePlyBlack >= 0 && this.cursor - singlePlyBlack >= window * 2 ||
						 singlePlyWhite >= 0 && this.cursor - singlePlyWhite >= window * 2)
						result2 = new GameEndInfo(GameResult.DRAW, rule);

				} else if (detail instanceof NoneDetail) {
						
					if (white == 1 && black == 1 && !isDoubleJumpMode())
						result2 = new GameEndInfo(GameResult.DRAW, rule);
				} else if (detail instanceof PieceDetail) {

					int window = ((PieceDetail)detail).window;

					// Both the count since startFreezePly and the count since the last non-king
					// move must exceed the window.
					if (this.cursor - startFreezePly > window * 2&& this.cursor - freezePly > window * 2) {

						result2 = new GameEndInfo(GameResult.DRAW, rule);
					}
				} else if (detail instanceof TimeDetail) {

					int plies = ((TimeDetail)detail).plies;

					// From ply plies*2-1 onward the side to move wins, provided the opposing
					// blackOnBlackStart or whiteOnWhiteStart count is above zero; with plies 8
					// this starts at cursor 15.
					if (this.cursor >= plies * 2 - 1) {

						if (isWhiteToMove()) {
							if (counts.blackOnBlackStart > 0)
								result2 = new GameEndInfo(GameResult.WHITE_WINS, rule);
						} else if (counts.whiteOnWhiteStart > 0) {
							result2 = new GameEndInfo(GameResult.BLACK_WINS, rule);
						}
					}
				} else if (detail instanceof MoveDetail) {

					int moveLimit = ((MoveDetail)detail).moves;

					if (this.cursor >= moveLimit * 2) {

						// At moves*2 plies, the side with the larger count of pieces on the other
						// side's start squares wins, and equal counts draw.
						final int diff = counts.whiteOnBlackStart - counts.blackOnWhiteStart;

						GameResult outcome = diff == 0 ? GameResult.DRAW : diff > 0 ? GameResult.WHITE_WINS : GameResult.BLACK_WINS;

						result2 = new GameEndInfo(outcome, rule);
					}
				} else {
					// Every DrawRule detail is expected to be one of the types above.
					Assertions.fail();
				}
				
				if (result2 != null)
					break;
			}
			
			// A result found at an earlier ply stops the walk there, leaving cursor below
			// endCursor.
			if (result2 != null || this.cursor == endCursor) 
				break;

			// Select the next recorded move so its first and last squares are known, read the
			// piece there before and after applying one ply, then classify the move.
			setNotation(getNextNotation());
			
			List list = this.moves;
			
			lastFrom = (Point)list.get(0);
			lastTo = (Point)list.get(list.size() - 1);
			getPiece(lastFrom.x, lastFrom.y, pieceBefore);
			applyCutoff(1);
			getPiece(lastTo.x, lastTo.y, pieceAfter);
			// Only moves by a non-king piece reset these counters; cursor-1 is the ply the move
			// started from, since applyCutoff has already advanced cursor.
			if (!pieceBefore.isKing())
			{
				freezePly = cursor - 1;
				if (lastFrom.y != lastTo.y)
					queenCapPly = cursor - 1;
				if (pieceAfter.isKing())
					promotionPly = cursor - 1;
			}

		} while (true);
		
		// Replay forward to the original ply when a rule stopped the walk early.
		if (cursor < endCursor)
			applyCutoff(endCursor - cursor);

		// With no saved text, the raw square list is restored, keeping a partial selection;
		// otherwise the path is derived again from the saved text.
		if (note == null) {
			List l1 = this.moves;
			l1.clear();
			l1.addAll(savedMoves);
		} else {
			setNotation(note);
		}
		
		if (result2 == null)
			result2 = GameEndInfo.NONE;

		return result2;
	}

	/**
	 * Returns the squares of the last applied move, parsed from its text, or null at ply 0. The
	 * text is split on 'x' (char 120) when it contains one and on '-' otherwise, so a text with
	 * two separators yields three points.
	 */
	@Override
	public final Point[] getPieces()
	{
		if (cursor == 0)
			return null;

		String lastMove = ((GameRecord)nodes.get(cursor - 1)).comment.text;
		String squares[];
		if (lastMove.indexOf(120) >= 0)
			squares = Assertions.split(lastMove, 'x');
		else
			squares = Assertions.split(lastMove, '-');
		Point path[] = new Point[squares.length];
		for (int i = 0; i < squares.length; i++)
			path[i] = layout.parseSquare(squares[i]);

		return path;
	}

	/**
	 * Returns the text of the move leading out of the current ply, or null when that record has no
	 * annotation, as with the leaf.
	 */
	public final String getNextNotation()
	{
		Annotation annotation = ((GameRecord)nodes.get(cursor)).comment;
		return annotation == null ? null : annotation.text;
	}

	/**
	 * Moves the cursor by offset: Integer.MIN_VALUE goes to ply 0, Integer.MAX_VALUE goes to the
	 * last ply, and other values are clamped to 0..nodes.size()-1; for example cursor 3 with
	 * offset -5 gives 0. Going back or staying put replays from the start position, while going
	 * forward applies moves from the current board.
	 */
	public final void applyCutoff(int offset)
	{
		int cursor2 = nodes.size() - 1;
		switch (offset) {
		case Integer.MIN_VALUE:
			cursor2 = 0;
			break;
		case Integer.MAX_VALUE:
			break;
		default:
			cursor2 = cursor + offset;
			if (cursor2 < 0)
				cursor2 = 0;
			if (cursor2 > nodes.size() - 1)
				cursor2 = nodes.size() - 1;
			break;
		}
		if (cursor2 <= cursor) 
		{
			cursor = cursor2;
			replayToCursor();
		} 
		else
		{
			// The selected path is cleared before moves are applied; the loop advances the cursor
			// field itself.
			setNotation(null);
			for (; cursor < cursor2; cursor++)
				applyMove(indexOfNotation(((GameRecord)nodes.get(cursor)).comment.text));

		}
	}

	public final boolean canGoBack()
	{
		return cursor > 0;
	}

	public final void goBack()
	{
		// Precondition: cursor is above 0.
		Assertions.check(canGoBack());
		applyCutoff(-1);
	}

	public final boolean canGoForward()
	{
		// The last entry in nodes is the leaf with no move, so moving forward is possible only
		// while cursor is below it.
		return cursor < nodes.size() - 1;
	}

	public final GameResult getFinalResult()
	{
		GameRecord gamerecord;
		// Follow the first child at each level down to the main-line leaf, which holds the result.
		for (gamerecord = rootNode; !gamerecord.moves.isEmpty(); gamerecord = (GameRecord)gamerecord.moves.get(0));
		return gamerecord.result;
	}

	public final String toPdn(boolean lineBreaks)
	{
		PdnWriter pdnwriter = new PdnWriter(this, lineBreaks);
		// The move-number parity passed here matches the one loadGame gives the parser.
		pdnwriter.appendMoves(rootNode, reversed ? 1 : 0, true);
		return pdnwriter.output.toString();
	}

	public final void loadGame(BoardType boardType, String position) throws PdnException
	{
		// Loads a position with no moves, passing "*" as the move text, the PDN marker for no
		// result.
		loadGame(boardType, position, "*");
	}

	/**
	 * Order matters: the variant is set before the history is cleared and the position is loaded,
	 * and startNotation is taken before parsing. Any PdnException, including text left over after
	 * the moves, which is reported with the parser's index, resets the board before it is
	 * rethrown. On success, replayToCursor builds nodes from the parsed main line.
	 */
	public final void loadGame(BoardType boardType, String position, String moveText) throws PdnException
	{
		setGameType(boardType);
		clearHistory();
		
		loadPosition(position);
		
		setNotation(null);
		startNotation = isInitialPosition() ? null : position;
		try
		{
			PdnParser parser = new PdnParser(this, moveText);
			GameRecord record = rootNode;
			record.clear();
			parser.parseMoves(record, BoardMask.startsWhite(getGameType()) == isWhiteToMove() ? 0 : 1, true);
			if (parser.skipSpaces())
				throw new PdnException(PositionError.INVALID_PDN_HISTORY, parser.index);
			scoring = parser.scoreMode == null ? defaultScoring : parser.scoreMode;
		}
		catch(PdnException e)
		{
			reset();
			throw e;
		}
		replayToCursor();
	}

	@Override
	public final void reset()
	{
		// The base reset does not touch scoring, so it is restored to the default here.
		super.reset();
		scoring = defaultScoring;
	}

	@Override
	protected final void onChanged()
	{
		// After a direct board change the move history no longer applies, so it is discarded and
		// the current position becomes the new start.
		super.onChanged();
		clearHistory();
		startNotation = isInitialPosition() ? null : getPosition();
		replayToCursor();
	}

	/**
	 * Leaves a root with one empty child, which is also the only entry in nodes, so ply 0 is both
	 * the start and the last ply.
	 */
	private void clearHistory()
	{
		startNotation = null;
		reversed = false;
		cursor = 0;
		GameRecord record = new GameRecord();
		rootNode.clear();
		rootNode.moves.add(record);
		nodes.clear();
		nodes.add(record);
	}

	/**
	 * Reloads the start position and walks down the tree, keeping each entry in nodes while it is
	 * still a child of the record above it. The first entry that is not, such as after addMove
	 * places another variation at the cursor, cuts nodes there, and from that point the main line
	 * through first children is followed. Moves are applied for every depth below cursor. If the
	 * start position fails to load, the error is handled and nodes is left unchanged.
	 */
	public final void replayToCursor()
	{
		try
		{
			loadPosition(startNotation);
		}
		catch(PdnException e)
		{
			Assertions.handleError(e);
			return;
		}
		setNotation(null);
		reversed = isWhiteToMove() != BoardMask.startsWhite(getGameType());

		GameRecord record = rootNode;
		int i = 0;
		for (; !record.moves.isEmpty(); i++)
		{
			if (i >= nodes.size() || !record.moves.contains(nodes.get(i)))
			{
				// A cursor beyond the divergence point is pulled back to it.
				if (cursor > i)
					cursor = i;
				Assertions.truncate(nodes, i);
				record = (GameRecord)record.moves.get(0);
				nodes.add(record);
			} else
			{
				record = (GameRecord)nodes.get(i);
			}
			if (i < cursor)
				applyMove(indexOfNotation(record.comment.text));
		}

		// Drop stale entries beyond the leaf, then clamp cursor to the rebuilt line.
		if (nodes.size() > i)
			Assertions.truncate(nodes, i);
		if (cursor >= nodes.size())
			cursor = nodes.size() - 1;
	}

	/**
	 * Steps through the selected move one leg per call. Precondition: notation is set. The first
	 * call saves the position, and each call returns the leg from stepIndex to stepIndex+1, drawn
	 * with earlier legs' captures applied. When stepIndex reaches the last square, the saved
	 * position is restored, the move is committed through addMove and null is returned. A
	 * three-square path returns legs 0→1 and 1→2, then null.
	 */
	public final MoveEntry nextMove()
	{
		Assertions.checkNotNull(notation);
		List list = moves;
		if (stepIndex == -1)
		{
			stepIndex = 0;
			savedNotation = getPosition();
		} else
		{
			stepIndex++;
			if (stepIndex == list.size() - 1)
			{
				try
				{
					loadPosition(savedNotation);
				}
				catch(PdnException e)
				{
					Assertions.handleError(e);
				}
				stepIndex = -1;
				savedNotation = null;
				addMove(notation);
				return null;
			}
		}
		replayMoves(false);
		return new MoveEntry(movingPiece, (Point)list.get(stepIndex), (Point)list.get(stepIndex + 1));
	}

	/**
	 * Reverses the last move leg by leg. The first call goes back one ply, selects that move,
	 * saves the position before it and starts at the last square. Each call returns the leg from
	 * stepIndex to stepIndex-1. When stepIndex reaches 0, the saved position is restored, the
	 * selection is cleared and null is returned. A three-square path returns legs 2→1 and 1→0,
	 * then null.
	 */
	public final MoveEntry nextTakeBackMove()
	{
		if (stepIndex == -1)
		{
			Assertions.check(canGoBack());
			goBack();
			setNotation(getNextNotation());
			stepIndex = moves.size() - 1;
			savedNotation = getPosition();
		} else
		{
			stepIndex--;
			if (stepIndex == 0)
			{
				try
				{
					loadPosition(savedNotation);
				}
				catch(PdnException e)
				{
					Assertions.handleError(e);
				}
				setNotation(null);
				stepIndex = -1;
				savedNotation = null;
				return null;
			}
		}
		replayMoves(true);
		List list = moves;
		return new MoveEntry(movingPiece, (Point)list.get(stepIndex), (Point)list.get(stepIndex - 1));
	}

	/**
	 * Rebuilds the board for the current leg: it reloads the saved position and lifts the moving
	 * piece off its first square into movingPiece. When isDoubleJumpMode holds, it then applies
	 * the captures for legs 1..stepIndex.
	 */
	private void replayMoves(boolean takingBack)
	{
		try
		{
			loadPosition(savedNotation);
		}
		catch(PdnException e)
		{
			Assertions.handleError(e);
		}
		BoardType boardtype = getGameType();
		List list = moves;
		Point point2 = (Point)list.get(0);
		getPiece(point2.x, point2.y, movingPiece);
		setSquare(point2.x, point2.y, null);
		if (isDoubleJumpMode())
		{
			BitPattern bitpattern = new BitPattern();
			for (int i = 1; i <= stepIndex; i++)
			{
				Point point2_2 = (Point)list.get(i);
				int j = Assertions.signum(point2_2.x - point2.x);
				int k = Assertions.signum(point2_2.y - point2.y);
				int l = 0;
				Assertions.check((j != 0) | (k != 0));
				// The square the scan starts from is always empty, because the moving piece was
				// lifted and is never placed back, so each leg must find exactly one occupied
				// square.
				for (int i1 = point2.x, j1 = point2.y; i1 != point2_2.x || j1 != point2_2.y; j1 += k)
				{
					getPiece(i1, j1, bitpattern);
					if (!bitpattern.isEmpty())
					{
						l++;
						switch (BoardMask.variantKindOf(boardtype))
						{
						// The jumped pattern's king state is added as a bit to movingPiece, its
						// bits shift right by one, one count moves to the mover, and its colour
						// flips once the count of its own side reaches zero.
						case 2:
							if (bitpattern.isKing())
								movingPiece.bits |= 1 << movingPiece.size();
							bitpattern.bits >>>= 1;
							if (movingPiece.isWhite)
							{
								movingPiece.blackCount++;
								bitpattern.blackCount--;
								if (bitpattern.blackCount == 0)
									bitpattern.isWhite = true;
							} else
							{
								movingPiece.whiteCount++;
								bitpattern.whiteCount--;
								if (bitpattern.whiteCount == 0)
									bitpattern.isWhite = false;
							}
							setSquare(i1, j1, bitpattern);
							break;

						case 4:
							// The jumped piece changes colour and becomes a single piece.
							bitpattern.isWhite = !bitpattern.isWhite;
							bitpattern.whiteCount = bitpattern.isWhite ? 1 : 0;
							bitpattern.blackCount = bitpattern.isWhite ? 0 : 1;
							setSquare(i1, j1, bitpattern);
							break;

						default:
							if (!layout.capturedStayUntilEnd())
								setSquare(i1, j1, null);
							break;
						}
					}
					i1 += j;
				}

				Assertions.checkIntEquals(l, 1);
				// Bit 0 of movingPiece is set for a landing on the far row mid-capture when the
				// variant crowns men and crowningInCapture() is 0. When taking back, the final leg
				// is skipped.
				if ((!takingBack || i != stepIndex) && BoardMask.crownsMen(boardtype) && layout.crowningInCapture() == 0 && (movingPiece.isWhite && point2_2.y == getHeight() - 1 || !movingPiece.isWhite && point2_2.y == 0))
					movingPiece.bits |= 1;
				point2 = point2_2;
			}

		}
	}

	/**
	 * Commits a move at the cursor. An existing child of the current record with the same move
	 * index is reused, and the line is replayed if the selected line held a different child.
	 * Otherwise a new child is added, nodes is cut at the cursor, the move is applied, and a new
	 * empty leaf is appended whose result comes from getGameEndInfo.
	 */
	public final void addMove(String notation)
	{
		GameRecord savedNode;
		int move = indexOfNotation(notation);
		setNotation(null);
		GameRecord curNode;
		if (cursor == 0)
			curNode = rootNode;
		else
			curNode = (GameRecord)nodes.get(cursor - 1);

		for (Iterator i = curNode.moves.iterator(); ; ) {// iterate over moves list elements

			if (!i.hasNext()) {
				savedNode = null;
				break;
			}
			
			savedNode = (GameRecord)i.next();

			Annotation comment = savedNode.comment;

			// Moves are compared by legal-move index rather than text, so different texts for the
			// same move match.
			if (comment != null && move == indexOfNotation(comment.text))
				break;
		}
		if (savedNode == null)
		{
			String title = null;
			// An only child without a move is the empty leaf; it is dropped, but its title passes
			// to the new record.
			if (curNode.moves.size() == 1)
			{
				savedNode = (GameRecord)curNode.moves.get(0);
				if (savedNode.comment == null)
				{
					title = savedNode.title;
					curNode.moves.clear();
				}
			}
			savedNode = new GameRecord();
			savedNode.comment = new Annotation(notation);
			savedNode.title = title;
			curNode.setResult(GameResult.UNCOMPLETED);
			curNode.moves.add(savedNode);
			Assertions.truncate(nodes, cursor);
			nodes.add(savedNode);
			cursor++;
			applyMove(move);
			GameRecord gamerecord1 = new GameRecord();
			savedNode.moves.add(gamerecord1);
			nodes.add(gamerecord1);
			gamerecord1.setResult(getGameEndInfo().result);
		} else
		{
			if (nodes.get(cursor) != savedNode)
			{
				nodes.set(cursor, savedNode);
				replayToCursor();
			}
			cursor++;
			applyMove(move);
		}
	}

	/**
	 * Used by the constructor, by reset, and by loadGame when the PDN gives no score mode.
	 */
	static final ScoreMode defaultScoring;

	static 
	{
		defaultScoring = ScoreMode.ONE_POINT;

	}
}
