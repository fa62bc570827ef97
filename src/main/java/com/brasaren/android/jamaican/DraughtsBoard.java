/*
 * Holds a draughts position on a bordered 14-wide grid, lists the legal moves for many rule sets
 * and runs an alpha-beta search over them. Rules are picked once per board type in initBoardState
 * as direction sets, flags and value tables. Every change to the position goes through
 * updateSquareIndex, which rebuilds the list of occupied squares and the move list in searchStack.
 * The public side addresses moves by their index in that list, while the search uses stack
 * offsets, and applyMove and undoMove must be paired on the same offset and mode. Captures are
 * built in place at stackTop by recursive chain searches, and under majority rules applyCutoff
 * discards the weaker ones.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * The board is kept as a 14-wide grid with a border of off-board squares.
 * A square holds 0 when empty and 1 when off the board. A piece keeps the
 * king flags of its stack in the low bits, the colour of its top in 0x800000,
 * the black count in bits 24-27 and the white count in bits 28-31.
 *
 * Each move on the search stack is stored as: from, to, moved piece, slot,
 * promotion flag, capture count, then slot and piece of every captured square.
 */
public class DraughtsBoard {

    public BoardType getGameType() {
        return this.layout.type;
    }

    /**
     * Changing the type rebuilds every rule flag and value table before reset puts the start
     * position back; setting the same type again leaves the position untouched.
     */
    public void setGameType(final BoardType type) {
        if (this.layout.type != type) {
            this.layout.setType(type);
            this.initBoardState();
            this.reset();
        }
    }

    public int getWidth() {
        return this.layout.width;
    }

    public int getHeight() {
        return this.layout.height;
    }

    public boolean isWhiteToMove() {
        return this.whiteToMove;
    }

    public boolean isDoubleJumpMode() {
        return this.doubleJumpMode;
    }

    /**
     * Walks the entries from offset 0: a plain move takes 4 ints and a capture 6 plus 2 per
     * captured piece, chosen by doubleJumpMode because one list holds only one kind. Example:
     * captures of 1 and 3 pieces give offsets 0, 8 and 20, so the count is 2, and the assertion
     * checks that the walk stops exactly at stackTop.
     */
    public int countPositions() {
        int offset = 0;
        int count = 0;
        while (offset < this.stackTop) {
            offset += this.doubleJumpMode ? (this.searchStack[offset + 5] << 1) + 6 : 4;
            count++;
        }
        Assertions.checkIntEquals(offset, this.stackTop);
        return count;
    }

    /**
     * Off-board coordinates and empty squares both clear value, so a caller cannot tell them apart
     * from the result.
     */
    public void getPiece(final int x, final int y, final BitPattern value) {
        if (this.layout.isPlayable(x, y)) {
            final int piece = this.squares[squareIndex(x, y)];
            if (piece == 0) {
                value.clear();
            }
            else {
                DraughtsBoard.unpackSquare(piece, value);
            }
        }
        else {
            value.clear();
        }
    }

    /**
     * Puts back the start layout and the starting side, then rebuilds the move list before
     * listeners are told.
     */
    public void reset() {
        this.restoreSquares();
        this.updateSquareIndex();
        this.onChanged();
    }

    /**
     * Writes the side to move followed by one 'name#pattern' token per piece, in occupiedSquares
     * order, which is ascending square index right after updateSquareIndex. This is the text
     * loadPosition reads back.
     */
    public String getPosition() {
        final StringBuilder s = new StringBuilder(this.isWhiteToMove() ? "White" : "Black");
        final BitPattern value = new BitPattern();
        for (final int square : this.occupiedSquares) {
            // Slots holding zero or a negative square belong to pieces taken during the current
            // move and are skipped.
            if (square <= 0) {
                continue;
            }
            final int piece = this.squares[square];
            if (piece == 0) {
                continue;
            }
            // Inverse of squareIndex: for square 59, 59 % 14 - 1 gives x = 2 and 59 / 14 - 1 gives
            // y = 3.
            final int x = square % 14 - 1;
            final int y = square / 14 - 1;
            DraughtsBoard.unpackSquare(piece, value);
            s.append(' ').append(this.layout.squareName(x, y)).append('#').append(MoveFormatter.encodePattern(value));
        }
        return s.toString();
    }

    /**
     * Parses the getPosition format onto an empty board, and a null position means the start
     * layout. Any PdnException thrown inside restores the start position before it is rethrown.
     * Causes include bad syntax, a square named twice, an uncrowned man on its crowning row, a
     * king where men are not crowned, and too many pieces.
     */
    final void loadPosition(String position) throws PdnException {
        if (null == position) {
            this.restoreSquares();
            this.updateSquareIndex();
            return;
        }
        // From here the board holds only the border, so any non-zero square met below was filled
        // by an earlier token.
        this.clearSquares();
        try {
            if (position.startsWith("White")) {
                this.whiteToMove = true;
            }
            else if (position.startsWith("Black")) {
                this.whiteToMove = false;
            }
            else {
                throw new PdnException(PositionError.INVALID_POSITION);
            }
            // A bare "White" or "Black" gives an empty board with that side to move; a single
            // trailing space with nothing after it is rejected.
            if (5 == position.length()) {
                this.updateSquareIndex();
                return;
            }
            if (position.charAt(5) != ' ') {
                throw new PdnException(PositionError.INVALID_POSITION);
            }
            if (6 == position.length()) {
                throw new PdnException(PositionError.INVALID_POSITION);
            }
            int p = 6;
            int totalWhite = 0;
            int totalBlack = 0;
            final BitPattern value = new BitPattern();
            while (p < position.length()) {
                // Looks for the '#' that getPosition writes between name and pattern. indexOf
                // gives -1 when it is missing, and 0 cannot occur because p starts at 6.
                final int nameEnd = position.indexOf(35, p);
                if (nameEnd <= 0) {
                    throw new PdnException(PositionError.INVALID_POSITION);
                }
                final Point point = this.layout.parseSquare(position.substring(p, nameEnd));
                if (point == null) {
                    throw new PdnException(PositionError.INVALID_POSITION);
                }
                // A square that is already non-zero was named by an earlier token, so a repeated
                // square is rejected.
                final int square = squareIndex(point.x, point.y);
                if (this.squares[square] != 0) {
                    throw new PdnException(PositionError.INVALID_POSITION);
                }
                p = nameEnd + 1;
                value.clear();
                // Reads letters up to the next space: w and b are men, W and B kings, each shifted
                // in one bit. The first letter's colour becomes the top colour, and once the other
                // colour has appeared the first may not appear again. So "wwb" is a white-topped
                // stack of three, while "wbw" is rejected.
                while (p < position.length()) {
                    final char piece = position.charAt(p);
                    if (piece == ' ') {
                        ++p;
                        break;
                    }
                    value.bits <<= 1;
                    if (piece == 'w' || piece == 'W') {
                        if (0 == value.blackCount) {
                            value.isWhite = true;
                        }
                        else if (value.isWhite) {
                            throw new PdnException(PositionError.INVALID_POSITION);
                        }
                        ++value.whiteCount;
                        if (piece == 'W') {
                            value.bits |= 1;
                        }
                    }
                    else if (piece == 'b' || piece == 'B') {
                        if (0 == value.whiteCount) {
                            value.isWhite = false;
                        }
                        else if (!value.isWhite) {
                            throw new PdnException(PositionError.INVALID_POSITION);
                        }
                        ++value.blackCount;
                        if (piece == 'B') {
                            value.bits |= 1;
                        }
                    }
                    else {
                        throw new PdnException(PositionError.INVALID_POSITION);
                    }
                    ++p;
                }
                value.bits = Assertions.reverseBits(value.bits, value.size());
                if (value.isEmpty()) {
                    throw new PdnException(PositionError.INVALID_POSITION);
                }
                // With crowning, a man may not stand where it would already have been crowned:
                // white at or above whitePromoSquare, black at or below blackPromoSquare. Without
                // crowning, any king flag is an error.
                if (this.crownsMen) {
                    if (!value.isKing() && (value.isWhite && square >= this.whitePromoSquare || !value.isWhite && square <= this.blackPromoSquare)) {
                        throw new PdnException(PositionError.INVALID_POSITION);
                    }
                }
                else if (value.bits != 0) {
                    throw new PdnException(PositionError.INVALID_POSITION);
                }
                this.squares[square] = DraughtsBoard.squareFromPattern(value);
                totalWhite += value.whiteCount;
                totalBlack += value.blackCount;
            }
            // In variantKind 4 a capture turns the taken pieces into copies of the capturer (see
            // applyMove), so one colour may exceed maxPieces and only the total is capped at twice
            // that. Other kinds cap each colour at maxPieces.
            final int totalMax = this.layout.maxPieces;
            boolean good;
            if (this.variantKind == 4) {
                good = totalWhite + totalBlack <= totalMax * 2;
            }
            else {
                good = totalWhite <= totalMax && totalBlack <= totalMax;
            }
            if (!good) {
                throw new PdnException(PositionError.INVALID_POSITION);
            }
            this.updateSquareIndex();
        }
        catch (PdnException e) {
            this.restoreSquares();
            this.updateSquareIndex();
            throw e;
        }
    }

    /**
     * Hook called after reset and switchSide change the position; it does nothing here.
     */
    protected void onChanged() {
    }

    final GameResult getResult() {
        // Outcome codes are 0 running, 1 white wins, 2 black wins and 3 draw. Starting at 2 lets
        // branches that only detect a white win fall back to a black win.
        int outcome = 2;
        switch (this.variantKind) {
            case 1: {
                // The list is rebuilt from offset 0 because generateCornersMoves both checks the
                // goal and refills the moves; its return value uses the same 0-3 codes.
                this.stackTop = 0;
                outcome = this.generateCornersMoves();
                break;
            }
            case 3: {
                // evaluateOutcome gives 0 only while both colours have pieces. Then a side to move
                // without moves loses: black to move gives a white win, and white to move keeps
                // the default black win. If pieces are missing, or moves exist, its own code is
                // the result.
                final int piecesOutcome = this.evaluateOutcome();
                if (piecesOutcome == 0 && this.countPositions() == 0) {
                    if (!this.whiteToMove) {
                        outcome = 1;
                    }
                    break;
                }
                outcome = piecesOutcome;
                break;
            }
            default: {
                // Any move left means the game goes on. With no moves, giveaway layouts give the
                // win to the side to move, and the others give it to its opponent.
                if (this.countPositions() > 0) {
                    outcome = 0;
                    break;
                }
                if (this.layout.isGiveaway()) {
                    if (this.whiteToMove) {
                        outcome = 1;
                    }
                    break;
                }
                if (!this.whiteToMove) {
                    outcome = 1;
                }
                break;
            }
        }
        GameResult result;
        switch (outcome) {
            case 0: {
                result = GameResult.UNCOMPLETED;
                break;
            }
            case 1: {
                result = GameResult.WHITE_WINS;
                break;
            }
            case 2: {
                result = GameResult.BLACK_WINS;
                break;
            }
            case 3: {
                result = GameResult.DRAW;
                break;
            }
            default: {
                Assertions.fail();
                result = null;
                break;
            }
        }
        return result;
    }

    public final void applyMove(final int moveIndex) {
        // Indices count entries in list order. Applying one flips the side and rebuilds the list,
        // so indices taken before the call are no longer valid.
        Assertions.check(moveIndex >= 0 && moveIndex < this.countPositions());

        final int moveOffset = this.moveOffset(moveIndex);
        // Uses the current doubleJumpMode, which tells applyMove whether the entry carries capture
        // pairs.
        this.applyMove(moveOffset, this.doubleJumpMode);
        this.whiteToMove = !this.whiteToMove;
        this.updateSquareIndex();
    }

    /**
     * Matches or expands one move against a path. With Options.ONE the path is an int[] of square
     * indices and the result tells whether it names this move. A plain move or single capture
     * needs exactly from and dest; a capture whose ends are unique may also be given by those two;
     * any other capture needs every landing square. Other modes append Point[] paths to a List and
     * always return false.
     */
    final boolean appendPath(final Object path, final int moveIndex, final int mode) {
        final int moveOffset = this.moveOffset(moveIndex);
        final int from = this.searchStack[moveOffset];
        final int dest = this.searchStack[moveOffset + 1];
        final int plyCount = this.searchStack[moveOffset + 5];
        int firstPath;
        if (mode == Options.ONE) {
            final int[] squarePath = (int[]) path;
            if (!this.doubleJumpMode || plyCount == 1) {
                return 2 == squarePath.length && squarePath[0] == from && squarePath[1] == dest;
            }
            // captureGroups is 0 or more only for a capture of two or more pieces whose start and
            // end squares no neighbouring capture from the same square shares, so two squares are
            // enough to pick it.
            if (this.captureGroups[moveIndex] >= 0 && 2 == squarePath.length) {
                return squarePath[0] == from && squarePath[1] == dest;
            }
            if (plyCount + 1 != squarePath.length || squarePath[0] != from || squarePath[squarePath.length - 1] != dest) {
                return false;
            }
            firstPath = 0;
        }
        else {
            final List<Point[]> moveSeq = (List<Point[]>) path;
            // Plain moves, single captures and, for Options.TWO, captures named by their ends
            // alone get a two-point path. Otherwise a path with empty middle points is added, and
            // firstPath remembers where this move's paths begin so later steps fill or copy only
            // those.
            if (!this.doubleJumpMode || plyCount == 1 || this.captureGroups[moveIndex] >= 0 && mode == Options.TWO) {
                moveSeq.add(new Point[] { squareToCoord(from), squareToCoord(dest) });
                return false;
            }
            final Point[] step = new Point[plyCount + 1];
            step[0] = squareToCoord(from);
            step[plyCount] = squareToCoord(dest);
            firstPath = moveSeq.size();
            moveSeq.add(step);
        }
        boolean endReached;
        // matchOffset walks the (slot, piece) pairs two ints apart. The landing after capture i is
        // not stored, so it is rebuilt from the squares of captures i and i + 1 and the directions
        // recorded for them.
        int matchOffset = moveOffset + 6;
        int i = 0;
        while (true) {
            if (i >= plyCount - 1) {
                endReached = false;
                break;
            }
            // Slots are turned into squares through occupiedSquares.
            int scan = this.occupiedSquares[this.searchStack[matchOffset]];
            final int nextVictim = this.occupiedSquares[this.searchStack[matchOffset + 2]];
            // directionStack is read directly, so this works only on a board built with forSearch
            // false.
            final int dir = this.directionStack[matchOffset];
            final int nextDir = this.directionStack[matchOffset + 2];
            final int targetLen = (mode == Options.ONE) ? 0 : ((List) path).size();
            boolean foundFirst = true;
            boolean matched;
            // walk past the captured piece and keep the squares from which the next capture is reachable
            while (true) {
                scan += dir;
                if (this.squares[scan] != 1) {
                    // A square on the line beyond piece i is a landing when stepping back from
                    // piece i + 1 against nextDir reaches it before a square holding 1. Example:
                    // with piece i on 50 taken in direction 15 and piece i + 1 on 78 taken in
                    // direction 13, the scan reaches 65, and 78 - 13 is 65, so 65 is the landing.
                    int landing = nextVictim;
                    do {
                        landing -= nextDir;
                    } while (this.squares[landing] != 1 && landing != scan);
                    if (landing != scan) {
                        continue;
                    }
                    if (mode == Options.ONE) {
                        if (((int[]) path)[i + 1] == landing) {
                            matched = true;
                            break;
                        }
                        continue;
                    }
                    final List<Point[]> currentTargets = (List<Point[]>) path;
                    // Each further landing copies the paths that existed when this step began. So
                    // two landings after one capture and three after the next give six paths.
                    if (!foundFirst) {
                        for (int pathIdx = firstPath; pathIdx < targetLen; ++pathIdx) {
                            final Point[] points = new Point[plyCount + 1];
                            System.arraycopy(currentTargets.get(pathIdx), 0, points, 0, points.length);
                            points[i + 1] = squareToCoord(landing);
                            currentTargets.add(points);
                        }
                        continue;
                    }
                    for (int pathIdx = firstPath; pathIdx < currentTargets.size(); ++pathIdx) {
                        currentTargets.get(pathIdx)[i + 1] = squareToCoord(landing);
                    }
                    // Only modes other than Options.TWO, and only when kings do not stop right
                    // behind a piece, go on looking for more landings; otherwise the first landing
                    // found ends this step.
                    if (mode != Options.TWO && !this.kingStopsBehind) {
                        foundFirst = false;
                        continue;
                    }
                }
                matched = false;
                break;
            }
            // For Options.ONE a missing landing ends the match with false, and a match at the last
            // intermediate landing gives true.
            if (mode == Options.ONE) {
                if (!matched) {
                    endReached = false;
                    break;
                }
                if (i == plyCount - 2) {
                    endReached = true;
                    break;
                }
            }
            ++i;
            matchOffset += 2;
        }
        return endReached;
    }

    /**
     * Rebuilds the derived state after any change to squares. occupiedSquares lists occupied
     * squares in ascending order and squareSlot maps each square back to its slot. The move list
     * is then regenerated with recording set, so capture directions go into directionStack.
     */
    private void updateSquareIndex() {
        int occupied = 0;
        for (int square = 0; square < 196; ++square) {
            if (0 != this.squares[square] && 1 != this.squares[square]) {
                this.occupiedBuffer[occupied] = square;
                this.squareSlot[square] = occupied++;
            }
        }
        this.occupiedSquares = new int[occupied];
        System.arraycopy(this.occupiedBuffer, 0, this.occupiedSquares, 0, occupied);
        this.recording = true;
        this.generateMoves();
        if (this.isDoubleJumpMode()) {
            final int moveCount = this.countPositions();
            // groupStarts keeps the offset of each capture entry so entries can be compared by
            // index.
            final int[] groupStarts = new int[moveCount];
            for (int offset = 0, i = 0; i < moveCount; ++i) {
                groupStarts[i] = offset;
                offset += (this.searchStack[offset + 5] << 1) + 6;
            }
            // captures that share start and end squares are grouped under their last entry
            this.captureGroups = new int[moveCount];
            // Each capture of two or more pieces looks back through the entries just before it
            // that share its start square. It gets its own index when that run ends without a
            // match. A match on the end square sets the earlier entry to -1 and leaves this one at
            // -1, so every duplicate ends at -1.
            for (int i = 0; i < moveCount; ++i) {
                this.captureGroups[i] = -1;
                final int offset = groupStarts[i];
                if (this.searchStack[offset + 5] >= 2) {
                    final int from = this.searchStack[offset];
                    final int dest = this.searchStack[offset + 1];
                    for (int j = i - 1; j >= -1; --j) {
                        if (j < 0) {
                            this.captureGroups[i] = i;
                            break;
                        }
                        final int offset2 = groupStarts[j];
                        if (this.searchStack[offset2] != from) {
                            this.captureGroups[i] = i;
                            break;
                        }
                        if (this.searchStack[offset2 + 1] == dest) {
                            this.captureGroups[j] = -1;
                            break;
                        }
                    }
                }
            }
        }
        this.recording = false;
    }

    /**
     * Tallies the position for a summary: men and kings per colour, judged by the top piece's king
     * flag, and whether a colour has any piece where x equals y or height - 1 - y. It also counts
     * pieces standing on squares that hold a man of their own or the other colour in the start
     * layout.
     */
    final BoardLayout getPieceCounts() {
        final int height = this.getHeight();
        int whiteMen = 0;
        int whiteKings = 0;
        boolean whiteOnDiagonal = false;
        int whiteOnWhiteStart = 0;
        int whiteOnBlackStart = 0;
        int blackMen = 0;
        int blackKings = 0;
        boolean blackOnDiagonal = false;
        int blackOnBlackStart = 0;
        int blackOnWhiteStart = 0;
        for (final int square : this.occupiedSquares) {
            if (square <= 0) {
                continue;
            }
            final int piece = this.squares[square];
            final int x = square % 14 - 1;
            final int y = square / 14 - 1;
            // On height 8, (2,5) counts because 2 equals 8 - 1 - 5.
            final boolean diagonalSquare = x == y || x == height - 1 - y;
            // 268435456 is a single white man, 25165824 a single black man
            if (0 == (piece & 0x800000)) {
                // A clear colour bit means a white top.
                if (0 == (piece & 1)) {
                    ++whiteMen;
                }
                else {
                    ++whiteKings;
                }
                if (diagonalSquare) {
                    whiteOnDiagonal = true;
                }
                if (this.resetSquares[square] == 268435456) {
                    ++whiteOnWhiteStart;
                }
                else if (this.resetSquares[square] == 25165824) {
                    ++whiteOnBlackStart;
                }
            }
            else {
                if (0 == (piece & 1)) {
                    ++blackMen;
                }
                else {
                    ++blackKings;
                }
                if (diagonalSquare) {
                    blackOnDiagonal = true;
                }
                if (this.resetSquares[square] == 25165824) {
                    ++blackOnBlackStart;
                }
                else if (this.resetSquares[square] == 268435456) {
                    ++blackOnWhiteStart;
                }
            }
        }
        return new BoardLayout(whiteMen, whiteKings, whiteOnDiagonal, whiteOnWhiteStart, whiteOnBlackStart, blackMen, blackKings, blackOnDiagonal, blackOnBlackStart, blackOnWhiteStart);
    }

    /**
     * Derives all rule settings from the board type. Case numbers come from
     * VariantSwitchMap.boardTypeMap, so each switch reads one fixed setting per type. It then
     * fills the evaluation tables and the empty and start layouts, and leaves the board empty;
     * callers put a position back afterwards.
     */
    private void initBoardState() {
        final int ww = this.getWidth();
        final int wh = this.getHeight();
        // Thanks to the border, crowning rows are tested by index range: an on-board square with
        // index at least squareIndex(0, h - 1) is on the top row, and one at most squareIndex(w -
        // 1, 0) is on the bottom row. For 8 by 8 these bounds are 113 and 22.
        this.whitePromoSquare = squareIndex(0, wh - 1);
        this.blackPromoSquare = squareIndex(ww - 1, 0);
        // Kings slide along orthogonal, all eight or diagonal lines, depending on type. The
        // capture set chosen next may differ from the move set, as for case 19.
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 15:
            case 16:
            case 18: {
                this.kingMoveDirs = DIRS_CROSS;
                break;
            }
            case 17:
            case 19: {
                this.kingMoveDirs = DIRS_ALL;
                break;
            }
            default: {
                this.kingMoveDirs = DIRS_DIAGONAL;
                break;
            }
        }
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 15:
            case 16:
            case 18:
            case 19: {
                this.kingCaptureDirs = DIRS_CROSS;
                break;
            }
            case 17: {
                this.kingCaptureDirs = DIRS_ALL;
                break;
            }
            default: {
                this.kingCaptureDirs = DIRS_DIAGONAL;
                break;
            }
        }
        this.variantKind = BoardMask.variantKindOf(this.getGameType());
        this.crownsMen = BoardMask.crownsMen(this.getGameType());
        // captureType selects the majority rule in applyCutoff; 0 means every capture counts,
        // whatever its length.
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 7:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 23:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29: {
                this.captureType = 1;
                break;
            }
            case 14: {
                this.captureType = 4;
                break;
            }
            case 20:
            case 22:
            case 24: {
                this.captureType = 2;
                break;
            }
            case 21: {
                this.captureType = 3;
                break;
            }
            case 30: {
                this.captureType = 5;
                break;
            }
            default: {
                this.captureType = 0;
                break;
            }
        }
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 4:
            case 8:
            case 11:
            case 12:
            case 14:
            case 17: {
                this.shortMoves = true;
                break;
            }
            default: {
                this.shortMoves = false;
                break;
            }
        }
        // crowningInCapture decides what searchJumpChain does when a man lands on its crowning row
        // mid-capture: 1 ends the capture there, 2 keeps capturing as a man and crowns at the end,
        // and any other value goes on as a king.
        this.crowningInCapture = this.layout.crowningInCapture();
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 4:
            case 8:
            case 11:
            case 12:
            case 14:
            case 17: {
                this.shortCaptures = true;
                break;
            }
            default: {
                this.shortCaptures = false;
                break;
            }
        }
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 10:
            case 16:
            case 24: {
                this.kingStopsBehind = true;
                break;
            }
            default: {
                this.kingStopsBehind = false;
                break;
            }
        }
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 10: {
                this.kingMayReverse = true;
                break;
            }
            default: {
                this.kingMayReverse = false;
                break;
            }
        }
        this.noMovesWins = this.layout.isGiveaway();
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 14: {
                this.menCaptureKings = false;
                break;
            }
            default: {
                this.menCaptureKings = true;
                break;
            }
        }
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 15:
            case 16: {
                this.moveRuleKind = 1;
                break;
            }
            case 18: {
                this.moveRuleKind = 2;
                break;
            }
            case 19: {
                this.moveRuleKind = 3;
                break;
            }
            default: {
                this.moveRuleKind = 0;
                break;
            }
        }
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 4:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 14:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                this.captureKind = 0;
                break;
            }
            case 15:
            case 16:
            case 19: {
                this.captureKind = 2;
                break;
            }
            case 17: {
                this.captureKind = 4;
                break;
            }
            case 18: {
                this.captureKind = 3;
                break;
            }
            default: {
                this.captureKind = 1;
                break;
            }
        }
        // capturedMark is what a taken piece leaves on its square for the rest of the chain
        // search: 1 blocks it like the border, 0 frees it at once.
        this.capturedMark = (this.layout.capturedStayUntilEnd() ? 1 : 0);
        switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
            case 4:
            case 8:
            case 11:
            case 12:
            case 14:
            case 17: {
                this.kingValue = 20;
                break;
            }
            case 15:
            case 16:
            case 18:
            case 19: {
                this.kingValue = 50;
                break;
            }
            default: {
                this.kingValue = 30;
                break;
            }
        }
        if (this.variantKind == 2) {
            // value of every stack, indexed by colour, both counts and the two lowest king flags
            final BitPattern value = new BitPattern();
            // Index layout: bits 0-1 are the top two king flags, bit 2 the top colour (set for
            // black), bits 3-6 the black count and bits 7-10 the white count, the same index
            // evaluateMaterial builds from a square.
            for (int i = 0; i < 2048; ++i) {
                value.isWhite = (0 == (i & 0x4));
                value.whiteCount = (i >>> 7 & 0xF);
                value.blackCount = (i >>> 3 & 0xF);
                value.bits = (i & 3);
                final int own = value.isWhite ? value.whiteCount : value.blackCount;
                final int foe = value.isWhite ? value.blackCount : value.whiteCount;
                int stackValue;
                // In giveaway, larger stacks score lower: a lone white man gives 10 - 5 = 5, which
                // becomes -5 after the man adjustment below.
                if (this.layout.isGiveaway()) {
                    stackValue = 10 - own * 5;
                    if (own > 2) {
                        stackValue -= own * foe;
                    }
                    if (value.isKing()) {
                        stackValue += 10;
                    }
                }
                else {
                    // Otherwise a stack is worth 10 per enemy piece held and 10 per own piece,
                    // less 2 per own piece beyond four, less a per-enemy penalty when the stack is
                    // small. Example: a white-topped stack of two white and one black without
                    // kings gives 10 + 20 - 4 = 26, and 16 after the man adjustment.
                    int ownValue = own * 10;
                    if (own > 4) {
                        ownValue -= (own - 4) * 2;
                    }
                    stackValue = foe * 10 + ownValue;
                    if (own <= 3) {
                        int penalty;
                        switch (own) {
                            case 1: {
                                penalty = 6;
                                break;
                            }
                            case 2: {
                                penalty = 4;
                                break;
                            }
                            case 3: {
                                penalty = 2;
                                break;
                            }
                            default: {
                                penalty = 0;
                                break;
                            }
                        }
                        stackValue -= penalty * foe;
                    }
                    if (value.isKing()) {
                        stackValue += 30;
                    }
                    // A king in second place of a stack with more than one piece adds 20 when the
                    // owner has two or more pieces in it, and subtracts 20 otherwise.
                    if ((value.bits & 2) != 0 && foe + own > 1) {
                        stackValue += own > 1 ? 20 : -20;
                    }
                }
                // Black values are negated, and a man on top moves the value 10 toward the
                // opponent, keeping evaluateMaterial's white-positive sign.
                if (!value.isWhite) {
                    stackValue = -stackValue;
                }
                this.stackValues[i] = stackValue;
                if (!value.isKing()) {
                    if (value.isWhite) {
                        this.stackValues[i] -= 10;
                    }
                    else {
                        this.stackValues[i] += 10;
                    }
                }
            }
        }
        for (int y = 0; y < wh; ++y) {
            for (int x = 0; x < ww; ++x) {
                if (this.layout.isPlayable(x, y)) {
                    int column;
                    // The table column is x, x / 2 or the mirrored (width - x - 1) / 2, depending
                    // on playableLayout.
                    switch (VariantSwitchMap.playableLayoutMap[this.layout.playableLayout - 1]) {
                        case 1: {
                            column = x / 2;
                            break;
                        }
                        case 2: {
                            column = (this.layout.width - x - 1) / 2;
                            break;
                        }
                        default: {
                            column = x;
                            break;
                        }
                    }
                    // Rows count from the top row down, so y = h - 1 reads row 0.
                    final int row = this.layout.height - y - 1;
                    int strikeValue;
                    switch (VariantSwitchMap.boardTypeMap[this.layout.type.ordinal()]) {
                        case 1: {
                            strikeValue = BoardMask.STANDARD_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 2: {
                            strikeValue = BoardMask.CLASSIC_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 3: {
                            strikeValue = BoardMask.LARGE_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 4:
                        case 6:
                        case 11:
                        case 12:
                        case 23: {
                            strikeValue = 0;
                            break;
                        }
                        case 5:
                        case 31: {
                            strikeValue = BoardMask.WIDE_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 7: {
                            strikeValue = BoardMask.MAJORITY_FORWARD_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 8:
                        case 10:
                        case 14:
                        case 20:
                        case 21:
                        case 22:
                        case 24: {
                            strikeValue = BoardMask.FORWARD_CAPTURE_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 9:
                        case 13:
                        case 26:
                        case 29:
                        case 30:
                        case 32:
                        case 33: {
                            strikeValue = BoardMask.GENERAL_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 15:
                        case 16:
                        case 19: {
                            strikeValue = BoardMask.ORTHOGONAL_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 17:
                        case 18: {
                            strikeValue = BoardMask.MIXED_DIRECTION_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 25: {
                            strikeValue = BoardMask.MAJORITY_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 27:
                        case 28: {
                            strikeValue = BoardMask.MAJORITY_WIDE_SQUARE_VALUES[row][column];
                            break;
                        }
                        case 34: {
                            strikeValue = BoardMask.SMALL_SQUARE_VALUES[row][column];
                            break;
                        }
                        default: {
                            Assertions.fail();
                            strikeValue = 0;
                            break;
                        }
                    }
                    // Every kind but 1 adds 10 to each square value, so there the square value
                    // also carries a man's base worth, against kingValue for a king.
                    if (this.variantKind != 1) {
                        strikeValue += 10;
                    }
                    // Black's table is white's turned through 180 degrees and negated: on 8 by 8
                    // the white value at (1,2) is stored negated at (6,5).
                    this.valueWhite[squareIndex(x, y)] = strikeValue;
                    this.valueBlack[squareIndex(ww - x - 1, wh - y - 1)] = -strikeValue;
                }
            }
        }
        // Builds the empty layout, with 0 on playable cells and 1 elsewhere, and the start layout
        // from layout.kindAt, where mapped mode 1 places a white man and mode 2 a black man.
        for (int square = 0; square < 196; ++square) {
            final int x2 = square % 14 - 1;
            final int y2 = square / 14 - 1;
            this.resetSquares[square] = (this.initialSquares[square] = (this.layout.isPlayable(x2, y2) ? 0 : 1));
            switch (ModeSwitchMap.switchMap[this.layout.kindAt(x2, y2) - 1]) {
                case 1: {
                    this.resetSquares[square] = 268435456;
                    break;
                }
                case 2: {
                    this.resetSquares[square] = 25165824;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Leaves the board empty; the constructor and setGameType restore a position afterwards.
        this.clearSquares();
    }

    final void setSquare(final int x, final int y, final BitPattern value) {
        // Writes into squares only, without rebuilding occupiedSquares or the move list.
        this.squares[squareIndex(x, y)] = ((value == null || value.isEmpty()) ? 0 : DraughtsBoard.squareFromPattern(value));
    }

    private void clearSquares() {
        System.arraycopy(this.initialSquares, 0, this.squares, 0, 196);
    }

    private void restoreSquares() {
        System.arraycopy(this.resetSquares, 0, this.squares, 0, 196);
        this.whiteToMove = BoardMask.startsWhite(this.getGameType());
    }

    final boolean isInitialPosition() {
        // Compares all 196 cells, so any extra or missing piece makes the position differ.
        return this.isWhiteToMove() == BoardMask.startsWhite(this.getGameType()) && Arrays.equals(this.squares, this.resetSquares);
    }

    /**
     * Maps board coordinates into the grid with one border cell on each side: (0,0) is 15 and
     * (2,3) is 59, so a step of 1 is one column and 14 is one row.
     */
    public static int squareIndex(final int x, final int y) {
        return (y + 1) * 14 + x + 1;
    }

    final void switchSide() {
        // Turns the board through 180 degrees and swaps colours. Doing it twice gives back any
        // position made only of single men and kings.
        System.arraycopy(this.getInvertedSquares(), 0, this.squares, 0, 196);
        this.whiteToMove = !this.whiteToMove;
        this.updateSquareIndex();
        this.onChanged();
    }

    /**
     * Turns a move index from the mirrored position into the index of the same move here. It
     * mirrors the board, expands that move's path, mirrors back and flips each point, then returns
     * the first move here whose expanded paths contain an identical point sequence. Both mirror
     * calls reindex and fire onChanged.
     */
    final int findBestMoveIndex(final int index) {
        this.switchSide();
        final List<Point[]> bestMoveSeq = new ArrayList<Point[]>();
        this.appendPath(bestMoveSeq, index, Options.THREE);
        this.switchSide();
        // Only the first path of the mirrored move is compared; for a king with several landings
        // it is the one appendPath filled first.
        final Point[] bestMove = bestMoveSeq.get(0);
        for (int i = 0; i < bestMove.length; ++i) {
            // Point (x, y) maps to (w - 1 - x, h - 1 - y), the same turn getInvertedSquares
            // applies to square indices.
            bestMove[i] = new Point(this.getWidth() - 1 - bestMove[i].x, this.getHeight() - 1 - bestMove[i].y);
        }
        for (int j = 0; j < this.countPositions(); ++j) {
            bestMoveSeq.clear();
            this.appendPath(bestMoveSeq, j, Options.THREE);
            for (final Point[] candidate : bestMoveSeq) {
                if (candidate.length == bestMove.length) {
                    boolean matches = true;
                    for (int k = 0; k < candidate.length; ++k) {
                        if (!candidate[k].equals(bestMove[k])) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return j;
                    }
                }
            }
        }
        Assertions.fail();
        return 0;
    }

    /**
     * Builds the mirrored board from the empty layout. Square s goes to bottomRight - (s -
     * topLeft), which on 8 by 8 sends 15 to 120 and 16 to 119. Only the four single-piece codes
     * are carried over with their colour swapped; any other value leaves the target square empty.
     */
    final int[] getInvertedSquares() {
        final int[] newSquares = new int[196];
        System.arraycopy(this.initialSquares, 0, newSquares, 0, 196);
        final int topLeft = squareIndex(0, 0);
        final int bottomRight = squareIndex(this.getWidth() - 1, this.getHeight() - 1);
        for (final int square : this.occupiedSquares) {
            if (square <= 0) {
                continue;
            }
            final int pos2 = bottomRight - (square - topLeft);
            switch (this.squares[square]) {
                case 25165824: {
                    newSquares[pos2] = 268435456;
                    break;
                }
                case 25165825: {
                    newSquares[pos2] = 268435457;
                    break;
                }
                case 268435456: {
                    newSquares[pos2] = 25165824;
                    break;
                }
                case 268435457: {
                    newSquares[pos2] = 25165825;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return newSquares;
    }

    /**
     * Splits a packed square into BitPattern fields using the class comment's layout. Example:
     * 268435457 gives a white top, bits 1, white count 1 and black count 0.
     */
    private static void unpackSquare(final int val, final BitPattern pattern) {
        pattern.isWhite = (0 == (val & 0x800000));
        pattern.bits = (val & 0x7FFFFF);
        pattern.whiteCount = (val & 0xF0000000) >>> 28;
        pattern.blackCount = (val & 0xF000000) >>> 24;
    }

    private static int squareFromPattern(final BitPattern pattern) {
        // Counts must stay within 0-15 to fit their four bits, and king flags within bits 0-22.
        int val = pattern.bits & 0x7FFFFF | pattern.whiteCount << 28 | pattern.blackCount << 24;
        if (!pattern.isWhite) {
            val |= 0x800000;
        }
        return val;
    }

    /**
     * Walks from the start of the list, so finding move n takes n steps; entry sizes are those of
     * countPositions.
     */
    private int moveOffset(final int moveIndex) {
        int moveOffset = 0;
        for (int i = 0; i < moveIndex; ++i) {
            moveOffset += this.doubleJumpMode ? (this.searchStack[moveOffset + 5] << 1) + 6 : 4;
        }
        return moveOffset;
    }

    private static Point squareToCoord(final int square) {
        return new Point(square % 14 - 1, square / 14 - 1);
    }

    /**
     * Sets the masks the capture search uses for the side to move. moverColourBit is the colour
     * bit of its own pieces, enemyUnit is one opponent count (1 << 24 for black, 1 << 28 for
     * white), and countMask covers the opponent's four count bits.
     */
    private void setSideMasks() {
        if (this.whiteToMove) {
            this.moverColourBit = 0;
            this.enemyUnit = 16777216;
            this.countMask = 251658240;
        }
        else {
            this.moverColourBit = 8388608;
            this.enemyUnit = 268435456;
            this.countMask = -268435456;
        }
    }

    /**
     * Clears the best-capture record used by applyCutoff and sets stackBase, so a better capture
     * can only drop moves written after this point, never an ancestor's list.
     */
    private void resetSearchState() {
        this.bestKey = 0;
        this.bestCount = 0;
        this.bestFlag = false;
        this.bestFirstKingAt = 1000;
        this.stackBase = this.stackTop;
    }

    private void generateMoves() {
        // Captures are listed first. If any exist, the list holds only captures and doubleJumpMode
        // is set; otherwise it holds only plain moves.
        this.stackTop = 0;
        switch (this.variantKind) {
            case 1: {
                // The corners kind has no captures, and the list is emptied when
                // generateCornersMoves reports a finished game.
                this.doubleJumpMode = false;
                if (this.generateCornersMoves() != 0) {
                    this.stackTop = 0;
                }
                break;
            }
            case 3: {
                // Both colours' captures, then both colours' plain moves, go into one list.
                // whiteToMove is flipped around each second call and flipped back, so the side
                // ends where it started. resetSearchState runs once, so a majority rule compares
                // both colours' captures together, and plain moves are listed only while both
                // colours have pieces.
                this.resetSearchState();
                this.setSideMasks();
                this.generateCaptures();
                this.whiteToMove = !this.whiteToMove;
                this.setSideMasks();
                this.generateCaptures();
                this.whiteToMove = !this.whiteToMove;
                this.doubleJumpMode = (0 != this.stackTop);
                if (!this.doubleJumpMode && this.evaluateOutcome() == 0) {
                    this.setSideMasks();
                    this.generateMovesForSide();
                    this.whiteToMove = !this.whiteToMove;
                    this.setSideMasks();
                    this.generateMovesForSide();
                    this.whiteToMove = !this.whiteToMove;
                }
                break;
            }
            default: {
                this.resetSearchState();
                this.setSideMasks();
                this.generateCaptures();
                this.doubleJumpMode = (0 != this.stackTop);
                if (!this.doubleJumpMode) {
                    this.generateMovesForSide();
                }
                break;
            }
        }
    }

    /**
     * Appends a 4-int entry (from, to, piece, slot) for each plain move of the side to move. Men
     * step once along the set picked by moveRuleKind. Kings step once when shortMoves is set, and
     * otherwise slide to the first non-empty square with one entry per empty square passed.
     */
    private void generateMovesForSide() {
        int[] simpleDirs;
        switch (this.moveRuleKind) {
            case 1: {
                simpleDirs = (this.whiteToMove ? WHITE_FRONT_DIRS : BLACK_FRONT_DIRS);
                break;
            }
            case 2: {
                simpleDirs = (this.whiteToMove ? WHITE_FORWARD_DIRS : BLACK_FORWARD_DIRS);
                break;
            }
            case 3: {
                simpleDirs = (this.whiteToMove ? WHITE_KING_DIRS : BLACK_KING_DIRS);
                break;
            }
            default: {
                simpleDirs = (this.whiteToMove ? WHITE_DIAGONAL_DIRS : BLACK_DIAGONAL_DIRS);
                break;
            }
        }
        // Slots are walked from the end, so pieces on higher squares are listed first; negative
        // slots hold pieces taken during the current move.
        for (int i = this.occupiedSquares.length; i > 0;) {
            --i;
            final int square = this.occupiedSquares[i];
            if (square < 0) {
                continue;
            }
            final int piece = this.squares[square];
            // The colour bit is 0 for white and 0x800000 for black, matching moverColourBit.
            if ((piece & 0x800000) != this.moverColourBit) {
                continue;
            }
            if (0 == (piece & 1)) {
                for (int dirIdx = simpleDirs.length; dirIdx > 0;) {
                    --dirIdx;
                    final int dest = simpleDirs[dirIdx] + square;
                    if (this.squares[dest] == 0) {
                        this.searchStack[this.stackTop] = square;
                        this.searchStack[this.stackTop + 1] = dest;
                        this.searchStack[this.stackTop + 2] = piece;
                        this.searchStack[this.stackTop + 3] = i;
                        this.stackTop += 4;
                    }
                }
                continue;
            }
            for (int dirIdx = this.kingMoveDirs.length; dirIdx > 0;) {
                --dirIdx;
                final int dir = this.kingMoveDirs[dirIdx];
                if (this.shortMoves) {
                    final int dest = square + dir;
                    if (this.squares[dest] == 0) {
                        this.searchStack[this.stackTop] = square;
                        this.searchStack[this.stackTop + 1] = dest;
                        this.searchStack[this.stackTop + 2] = piece;
                        this.searchStack[this.stackTop + 3] = i;
                        this.stackTop += 4;
                    }
                    continue;
                }
                int dest = square;
                while (true) {
                    dest += dir;
                    if (this.squares[dest] != 0) {
                        break;
                    }
                    this.searchStack[this.stackTop] = square;
                    this.searchStack[this.stackTop + 1] = dest;
                    this.searchStack[this.stackTop + 2] = piece;
                    this.searchStack[this.stackTop + 3] = i;
                    this.stackTop += 4;
                }
            }
        }
    }

    private void generateCaptures() {
        // menCaptureDirs also serves every later jump of the same chain in searchJumpChain.
        switch (this.captureKind) {
            case 0: {
                this.menCaptureDirs = (this.whiteToMove ? WHITE_DIAGONAL_DIRS : BLACK_DIAGONAL_DIRS);
                break;
            }
            case 2: {
                this.menCaptureDirs = (this.whiteToMove ? WHITE_FRONT_DIRS : BLACK_FRONT_DIRS);
                break;
            }
            case 3: {
                this.menCaptureDirs = DIRS_CROSS;
                break;
            }
            case 4: {
                this.menCaptureDirs = (this.whiteToMove ? WHITE_KING_DIRS : BLACK_KING_DIRS);
                break;
            }
            default: {
                this.menCaptureDirs = DIRS_DIAGONAL;
                break;
            }
        }
        // For each piece of the side to move, the origin square is cleared during its chain search
        // so a chain may pass over or land on it, and the piece is put back after. From, piece and
        // slot are written at stackTop first; the chain search fills in captures, destination and
        // flags.
        for (int i = this.occupiedSquares.length; i > 0;) {
            --i;
            final int square = this.occupiedSquares[i];
            if (square < 0) {
                continue;
            }
            final int piece = this.squares[square];
            if ((piece & 0x800000) != this.moverColourBit) {
                continue;
            }
            if (0 == (piece & 1)) {
                for (int j = this.menCaptureDirs.length; j > 0;) {
                    --j;
                    final int dir = this.menCaptureDirs[j];
                    final int victim = square + dir;
                    final int content = this.squares[victim];
                    // A man may take an adjacent opponent piece, never the border, when the square
                    // beyond is empty; menCaptureKings = false forbids taking a stack whose top is
                    // a king.
                    if (content != 0 && content != 1 && (content & 0x800000) != this.moverColourBit && this.squares[victim + dir] == 0 && (this.menCaptureKings || 0 == (content & 1))) {
                        this.squares[square] = 0;
                        this.searchStack[this.stackTop] = square;
                        this.searchStack[this.stackTop + 2] = piece;
                        this.searchStack[this.stackTop + 3] = i;
                        this.searchJumpChain(victim, dir, 6);
                        this.squares[square] = piece;
                    }
                }
                continue;
            }
            for (int j = this.kingCaptureDirs.length; j > 0;) {
                --j;
                final int dir = this.kingCaptureDirs[j];
                int victim;
                int content;
                // Short-range kings look only at the next square. Long-range kings slide over
                // empty squares to the first occupied one, which may be the border.
                if (this.shortCaptures) {
                    victim = square + dir;
                    content = this.squares[victim];
                    if (content == 0) {
                        continue;
                    }
                }
                else {
                    victim = square;
                    do {
                        victim += dir;
                        content = this.squares[victim];
                    } while (content == 0);
                }
                if (content != 1 && (content & 0x800000) != this.moverColourBit && this.squares[victim + dir] == 0) {
                    this.squares[square] = 0;
                    this.searchStack[this.stackTop] = square;
                    this.searchStack[this.stackTop + 2] = piece;
                    this.searchStack[this.stackTop + 3] = i;
                    this.searchKingChain(victim, dir, 6);
                    this.squares[square] = piece;
                }
            }
        }
    }

    /**
     * Records one jump by a man and continues the chain recursively. plyOffset is where this
     * capture's (slot, piece) pair goes in the working entry at stackTop: 6 for the first capture,
     * 8 for the second, so the count is (plyOffset - 4) / 2. A chain that cannot go on is
     * completed and kept, and its prefix is copied above it as the new working entry.
     */
    private void searchJumpChain(final int victim, final int dir, final int plyOffset) {
        boolean found = false;
        final int landing = victim + dir;
        int kingStatus;
        // Landing on the crowning row: crowningInCapture picks between stopping, capturing on as a
        // man, or going on as a king from the same victim.
        if (this.whiteToMove && landing >= this.whitePromoSquare || !this.whiteToMove && landing <= this.blackPromoSquare) {
            switch (this.crowningInCapture) {
                case 1: {
                    // the man is promoted and the capture ends here
                    final int entry = this.stackTop + plyOffset;
                    this.searchStack[entry] = this.squareSlot[victim];
                    this.searchStack[entry + 1] = this.squares[victim];
                    if (this.captureType != 0 && this.applyCutoff(plyOffset)) {
                        return;
                    }
                    if (this.recording) {
                        this.recordDirection(dir, plyOffset);
                    }
                    this.searchStack[this.stackTop + 1] = landing;
                    // applyMove ORs this flag into the piece on the destination, so 1 crowns the
                    // man when crowning is enabled.
                    this.searchStack[this.stackTop + 4] = !this.crownsMen ? 0 : 1;
                    this.searchStack[this.stackTop + 5] = plyOffset - 4 >> 1;
                    final int next = this.stackTop + plyOffset + 2;
                    // Only the first plyOffset ints are copied: the header and the pairs of
                    // earlier captures, which the callers still on the recursion stack need for
                    // their other branches. The last pair is overwritten by the next branch.
                    System.arraycopy(this.searchStack, this.stackTop, this.searchStack, next, plyOffset);
                    if (this.recording) {
                        this.saveDirections();
                    }
                    this.stackTop = next;
                    return;
                }
                case 2: {
                    kingStatus = 1;
                    break;
                }
                default: {
                    this.searchKingChain(victim, dir, plyOffset);
                    return;
                }
            }
        }
        else {
            kingStatus = 0;
        }
        if (this.recording) {
            this.recordDirection(dir, plyOffset);
        }
        // The victim is taken off for the rest of the chain by subtracting one opponent count.
        // Example: white taking a black man 25165824 leaves 8388608, which has no counts, so the
        // square gets capturedMark. A stack with the mover's pieces left below becomes 1, and one
        // with opponent pieces left keeps the reduced value and can be taken again.
        final int piece = this.squares[victim];
        final int remainder = piece - this.enemyUnit;
        if ((this.countMask & remainder) == 0) {
            if ((remainder & ~0xFFFFFF) == 0) {
                this.squares[victim] = this.capturedMark;
            }
            else {
                this.squares[victim] = 1;
            }
        }
        else {
            this.squares[victim] = remainder;
        }
        final int entry = this.stackTop + plyOffset;
        this.searchStack[entry] = this.squareSlot[victim];
        this.searchStack[entry + 1] = piece;
        // Further jumps from the landing square use every capture direction except straight back.
        for (int i = this.menCaptureDirs.length; i > 0;) {
            --i;
            final int d2 = this.menCaptureDirs[i];
            if (d2 != -dir) {
                final int mid = landing + d2;
                final int content = this.squares[mid];
                if (content != 0 && content != 1 && (content & 0x800000) != this.moverColourBit && this.squares[mid + d2] == 0 && (this.menCaptureKings || 0 == (content & 1))) {
                    this.searchJumpChain(mid, d2, plyOffset + 2);
                    found = true;
                }
            }
        }
        this.squares[victim] = piece;
        // Only a chain that cannot go on is a complete move; under a majority rule it is kept only
        // when applyCutoff does not rate it worse than the best so far.
        if (!found && (this.captureType == 0 || !this.applyCutoff(plyOffset))) {
            this.searchStack[this.stackTop + 1] = landing;
            this.searchStack[this.stackTop + 4] = kingStatus;
            this.searchStack[this.stackTop + 5] = plyOffset - 4 >> 1;
            final int next = this.stackTop + plyOffset + 2;
            System.arraycopy(this.searchStack, this.stackTop, this.searchStack, next, plyOffset);
            if (this.recording) {
                this.saveDirections();
            }
            this.stackTop = next;
        }
    }

    /**
     * Chain search for a king or a man crowned mid-capture. The victim is removed as in
     * searchJumpChain, then each landing beyond it is tried as the base for the next capture. A
     * finished chain yields one entry per allowed landing, each with the promotion flag set.
     */
    private void searchKingChain(final int victim, final int dir, final int plyOffset) {
        if (this.recording) {
            this.recordDirection(dir, plyOffset);
        }
        final int piece = this.squares[victim];
        final int remainder = piece - this.enemyUnit;
        if ((this.countMask & remainder) == 0) {
            if ((remainder & ~0xFFFFFF) == 0) {
                this.squares[victim] = this.capturedMark;
            }
            else {
                this.squares[victim] = 1;
            }
        }
        else {
            this.squares[victim] = remainder;
        }
        final int entry = this.stackTop + plyOffset;
        this.searchStack[entry] = this.squareSlot[victim];
        this.searchStack[entry + 1] = piece;
        boolean found = false;
        int position;
        // Long-range: each empty square behind the victim is tried as a turning point. Straight
        // back is excluded, and so is straight on unless kings stop behind pieces, since straight
        // on is handled after the slide; kingMayReverse allows every direction.
        if (!this.shortCaptures) {
            position = victim;
            while (true) {
                position += dir;
                int content = this.squares[position];
                if (content == 0) {
                    for (int l = this.kingCaptureDirs.length; l > 0;) {
                        --l;
                        final int d2 = this.kingCaptureDirs[l];
                        if (d2 != -dir && (d2 != dir || this.kingStopsBehind) || this.kingMayReverse) {
                            int mid = position;
                            do {
                                mid += d2;
                                content = this.squares[mid];
                            } while (content == 0);
                            if (content != 1 && (content & 0x800000) != this.moverColourBit && this.squares[mid + d2] == 0) {
                                this.searchKingChain(mid, d2, plyOffset + 2);
                                found = true;
                            }
                        }
                    }
                    // When the king must stop right behind the taken piece, only the first empty
                    // square is a base, and position steps once more so the landing loop yields
                    // that single square.
                    if (!this.kingStopsBehind) {
                        continue;
                    }
                    position += dir;
                }
                // The slide has reached an occupied square; an opponent piece with an empty square
                // beyond continues the chain straight on, unless kings stop behind pieces.
                if (content != 1 && (content & 0x800000) != this.moverColourBit && !this.kingStopsBehind && this.squares[position + dir] == 0) {
                    this.searchKingChain(position, dir, plyOffset + 2);
                    found = true;
                }
                break;
            }
        }
        else {
            // Short-range: the king lands right behind the victim and may jump any adjacent
            // opponent piece except straight back.
            position = victim + dir;
            for (int l = this.kingCaptureDirs.length; l > 0;) {
                --l;
                final int d2 = this.kingCaptureDirs[l];
                if (d2 != -dir) {
                    final int mid = position + d2;
                    final int content = this.squares[mid];
                    if (content != 0 && content != 1 && (content & 0x800000) != this.moverColourBit && this.squares[mid + d2] == 0) {
                        this.searchKingChain(mid, d2, plyOffset + 2);
                        found = true;
                    }
                }
            }
        }
        this.squares[victim] = piece;
        if (!found && (this.captureType == 0 || !this.applyCutoff(plyOffset))) {
            this.searchStack[this.stackTop + 4] = 1;
            this.searchStack[this.stackTop + 5] = plyOffset - 4 >> 1;
            if (!this.shortCaptures) {
                // one move for every free square behind the captured piece
                while (true) {
                    position -= dir;
                    if (victim == position) {
                        return;
                    }
                    this.searchStack[this.stackTop + 1] = position;
                    final int next = this.stackTop + plyOffset + 2;
                    // Here plyOffset + 2 ints are copied, so each further landing gets the whole
                    // entry, this capture included, and differs only in destination. With the
                    // victim on 50, direction 15 and a blocker on 95, the loop yields 80, then 65,
                    // then stops at 50.
                    System.arraycopy(this.searchStack, this.stackTop, this.searchStack, next, plyOffset + 2);
                    if (this.recording) {
                        this.saveDirections();
                    }
                    this.stackTop = next;
                }
            }
            // A short-range king has exactly one landing, victim + dir.
            this.searchStack[this.stackTop + 1] = position;
            final int next = this.stackTop + plyOffset + 2;
            System.arraycopy(this.searchStack, this.stackTop, this.searchStack, next, plyOffset);
            if (this.recording) {
                this.saveDirections();
            }
            this.stackTop = next;
        }
    }

    // Returns true when the capture ending at plyOffset is worse than the best found so far.
    private boolean applyCutoff(final int plyOffset) {
        // The best capture since resetSearchState is kept in bestKey (its plyOffset, larger for
        // longer chains), bestCount (kings taken), bestFlag (captured with a king) and
        // bestFirstKingAt. Case 1 prefers more captures, and equal length returns false so both
        // moves stay.
        switch (this.captureType) {
            case 1: {
                if (plyOffset < this.bestKey) {
                    return true;
                }
                if (this.bestKey == plyOffset) {
                    return false;
                }
                this.bestKey = plyOffset;
                break;
            }
            // Case 2 prefers more captures, then more kings among the taken pieces. Kings are
            // counted from each pair's piece field, walking back two ints from the last pair.
            case 2: {
                if (plyOffset < this.bestKey) {
                    return true;
                }
                final boolean atSameLevel = plyOffset == this.bestKey;
                int remaining = plyOffset - 4 >> 1;
                int kingCount = 0;
                for (int pi = this.stackTop + plyOffset + 1; remaining > 0; --remaining, pi -= 2) {
                    if (0 != (this.searchStack[pi] & 1)) {
                        ++kingCount;
                    }
                }
                if (atSameLevel) {
                    if (kingCount < this.bestCount) {
                        return true;
                    }
                    if (this.bestCount == kingCount) {
                        return false;
                    }
                }
                this.bestKey = plyOffset;
                this.bestCount = kingCount;
                break;
            }
            case 3: {
                // Case 3 ranks only whether the capturing piece is a king: once a king capture
                // exists, captures by men are refused, and the first king capture drops those
                // already listed.
                final boolean firstCaptureKing = 0 != (this.searchStack[this.stackTop + 2] & 1);
                if (!firstCaptureKing && this.bestFlag) {
                    return true;
                }
                if (this.bestFlag == firstCaptureKing) {
                    return false;
                }
                this.bestFlag = true;
                break;
            }
            // Case 4 ranks by number of captures, then capturing with a king, then kings taken,
            // then how early the first king falls. firstKingAt ends as the 1-based position of the
            // earliest king in the chain, or 1000 when there is none, so taking a king first
            // scores 1 and beats taking it third.
            case 4: {
                if (plyOffset < this.bestKey) {
                    return true;
                }
                boolean atSameLevel = plyOffset == this.bestKey;
                final boolean firstCaptureKing = 0 != (this.searchStack[this.stackTop + 2] & 1);
                if (atSameLevel) {
                    if (!firstCaptureKing && this.bestFlag) {
                        return true;
                    }
                    atSameLevel = firstCaptureKing == this.bestFlag;
                }
                int firstKingAt = 1000;
                int remaining = plyOffset - 4 >> 1;
                int kingCount = 0;
                for (int pi = this.stackTop + plyOffset + 1; remaining > 0; --remaining, pi -= 2) {
                    if (0 != (this.searchStack[pi] & 1)) {
                        ++kingCount;
                        firstKingAt = remaining;
                    }
                }
                if (atSameLevel) {
                    if (kingCount < this.bestCount) {
                        return true;
                    }
                    atSameLevel = kingCount == this.bestCount;
                }
                if (atSameLevel) {
                    if (firstKingAt > this.bestFirstKingAt) {
                        return true;
                    }
                    if (firstKingAt == this.bestFirstKingAt) {
                        return false;
                    }
                }
                this.bestKey = plyOffset;
                this.bestFlag = firstCaptureKing;
                this.bestCount = kingCount;
                this.bestFirstKingAt = firstKingAt;
                break;
            }
            case 5: {
                // Case 5 weighs captures plus kings taken as one sum: two kings (2 + 2 = 4) beat
                // three men (3 + 0 = 3).
                final int captureCount = plyOffset - 4 >> 1;
                int remaining = captureCount;
                int kingCount = 0;
                for (int pi = this.stackTop + plyOffset + 1; remaining > 0; --remaining, pi -= 2) {
                    if (0 != (this.searchStack[pi] & 1)) {
                        ++kingCount;
                    }
                }
                final int capDiff = captureCount + kingCount - (this.bestKey - 4 >> 1) - this.bestCount;
                if (capDiff < 0) {
                    return true;
                }
                if (capDiff == 0) {
                    return false;
                }
                this.bestKey = plyOffset;
                this.bestCount = kingCount;
                break;
            }
            default: {
                Assertions.fail();
                return false;
            }
        }
        // a better capture drops all moves collected so far
        if (this.stackTop != this.stackBase) {
            // The working entry at stackTop, which holds the prefix of captures still in progress,
            // moves down to stackBase so the recursion keeps writing at stackTop. Directions move
            // to offset 0, which is stackBase whenever recording runs from generateMoves.
            System.arraycopy(this.searchStack, this.stackTop, this.searchStack, this.stackBase, plyOffset + 2);
            if (this.recording) {
                final int length = plyOffset + 2;
                if (null != this.directionStack) {
                    System.arraycopy(this.directionStack, this.stackTop, this.directionStack, 0, length);
                }
            }
            this.stackTop = this.stackBase;
        }
        return false;
    }

    /**
     * Move generation and goal test for variantKind 1, where pieces move along rows and columns.
     * White has reached its goal when every white man stands on a black start square, and black
     * when every other piece stands on a white start square. Each piece of the side to move gets
     * single steps into empty squares and every square reachable by one or more jumps over any
     * piece; jumped pieces stay.
     */
    private int generateCornersMoves() {
        final int moverPiece = this.whiteToMove ? 268435456 : 25165824;
        boolean whiteWins = true;
        boolean blackWins = true;
        for (int i = this.occupiedSquares.length; i > 0;) {
            --i;
            final int square = this.occupiedSquares[i];
            if (square < 0) {
                continue;
            }
            final int piece = this.squares[square];
            if (piece == 268435456) {
                if (this.resetSquares[square] != 25165824) {
                    whiteWins = false;
                }
            }
            else if (this.resetSquares[square] != 268435456) {
                blackWins = false;
            }
            if (piece != moverPiece) {
                continue;
            }
            this.jumpCount = 0;
            for (int j = 4; j > 0;) {
                --j;
                final int dir = DIRS_CROSS[j];
                final int victim = square + dir;
                final int content = this.squares[victim];
                if (content == 0) {
                    this.searchStack[this.stackTop] = square;
                    this.searchStack[this.stackTop + 1] = victim;
                    this.searchStack[this.stackTop + 2] = piece;
                    this.searchStack[this.stackTop + 3] = i;
                    this.stackTop += 4;
                    continue;
                }
                final int mid = victim + dir;
                if (content != 1 && this.squares[mid] == 0) {
                    this.searchStack[this.stackTop] = square;
                    this.searchStack[this.stackTop + 1] = mid;
                    this.searchStack[this.stackTop + 2] = piece;
                    this.searchStack[this.stackTop + 3] = i;
                    this.stackTop += 4;
                    // Landings are marked 1 while this piece's jumps are explored, so no square is
                    // listed twice, and jumpBuffer lets the loop below clear them.
                    this.squares[mid] = 1;
                    this.jumpBuffer[this.jumpCount++] = mid;
                    this.extendJumpChain(mid, dir);
                }
            }
            while (this.jumpCount > 0) {
                this.squares[this.jumpBuffer[--this.jumpCount]] = 0;
            }
        }
        // Both goals met is a draw (3), one alone gives 1 for white or 2 for black, and none gives
        // 0.
        return whiteWins ? (blackWins ? 3 : 1) : (blackWins ? 2 : 0);
    }

    /**
     * Continues a jump chain from landing, never straight back. Each new landing is a separate
     * entry copied from the one just written, which has the same from, piece and slot, with only
     * the destination changed.
     */
    private void extendJumpChain(final int landing, final int dir) {
        for (int i = 4; i > 0;) {
            --i;
            final int d2 = DIRS_CROSS[i];
            if (d2 == -dir) {
                continue;
            }
            final int mid = landing + d2;
            final int content = this.squares[mid];
            final int dest = mid + d2;
            if (content == 0 || content == 1 || this.squares[dest] != 0) {
                continue;
            }
            System.arraycopy(this.searchStack, this.stackTop - 4, this.searchStack, this.stackTop, 4);
            this.searchStack[this.stackTop + 1] = dest;
            this.stackTop += 4;
            this.squares[dest] = 1;
            this.jumpBuffer[this.jumpCount++] = dest;
            this.extendJumpChain(dest, d2);
        }
    }

    /**
     * Returns 0 while both colours have pieces, 1 when only white has, 2 when only black has and 3
     * when the board is empty.
     */
    private int evaluateOutcome() {
        int outcome = 1;
        boolean blackExists = false;
        boolean whiteExists = false;
        for (int i = this.occupiedSquares.length; i > 0;) {
            --i;
            if (this.occupiedSquares[i] <= 0) {
                continue;
            }
            if (0 == (this.squares[this.occupiedSquares[i]] & 0x800000)) {
                whiteExists = true;
            }
            else {
                blackExists = true;
            }
        }
        if (whiteExists) {
            if (blackExists) {
                outcome = 0;
            }
        }
        else {
            outcome = (blackExists ? 2 : 3);
        }
        return outcome;
    }

    /**
     * directionStack runs parallel to searchStack, so a capture's direction sits at the offset of
     * its (slot, piece) pair; boards built for search have none and skip this.
     */
    private void recordDirection(final int dir, final int plyOffset) {
        if (null != this.directionStack) {
            this.directionStack[this.stackTop + plyOffset] = dir;
        }
    }

    private void saveDirections() {
        if (null != this.directionStack) {
            // Copies the finished entry's directions to where the next working entry starts,
            // matching the searchStack copy; pathLen equals plyOffset + 2 of the last capture.
            final int pathLen = (this.searchStack[this.stackTop + 5] << 1) + 6;
            System.arraycopy(this.directionStack, this.stackTop, this.directionStack, this.stackTop + pathLen, pathLen);
        }
    }

    /**
     * Scores one root move with negamax alpha-beta and returns the score from the mover's side.
     * bestPath is a line of stack offsets, or starts with -1 when empty, and is copied into the
     * stack as a hint in 100 reserved ints. After the search the best line is copied back into
     * bestPath when maxPly is above 2, and the move is undone.
     */
    final int search(final int moveIndex, final int[] bestPath, final int maxPly, final int plyLimit, final int windowLow, final int windowHigh) {
        // maxPly is the nominal depth, after which quiet positions are scored statically; plyLimit
        // is a hard limit where remaining captures get only a one-move look.
        this.maxPly = maxPly;
        this.plyLimit = plyLimit;
        this.ply = 1;
        this.generateMoves();
        final boolean jumpMode = this.doubleJumpMode;
        final int moveOffset = this.moveOffset(moveIndex);
        this.applyMove(moveOffset, jumpMode);
        this.whiteToMove = !this.whiteToMove;
        if (-1 == bestPath[0]) {
            this.hintIndex = -1;
        }
        else {
            this.hintIndex = this.stackTop;
            System.arraycopy(bestPath, 0, this.searchStack, this.stackTop, bestPath.length);
        }
        this.stackTop += 100;
        int startTop = this.stackTop;
        final int score = this.searchNode(-windowHigh, -windowLow, jumpMode);
        // A child that searched deeper leaves its line in the 100 ints below its final stackTop,
        // so a changed stackTop means a line exists.
        if (maxPly > 2 && this.stackTop != startTop) {
            final int childTop = this.stackTop;
            startTop += 100;
            Assertions.check(childTop > startTop);
            System.arraycopy(this.searchStack, this.stackTop - 100, bestPath, 0, bestPath.length);
        }
        this.whiteToMove = !this.whiteToMove;
        // Side and board are restored in reverse order of the changes above.
        this.undoMove(moveOffset, jumpMode);
        return -score;
    }

    /**
     * Negamax node: scores are from the side to move, and anything above windowHigh fails high at
     * once. Wins and losses are worth 100000 minus the ply, so nearer wins rank higher. Terminal
     * and static returns leave stackTop at startTop; otherwise the move list stays on the stack
     * for the loop below.
     */
    private int searchNode(final int windowLow, final int windowHigh, final boolean parentJump) {
        int score;
        final int startTop = this.stackTop;
        boolean jumpMode;
        if (this.variantKind == 1) {
            // Corner codes: 1 is a white win and 2 a black win, each turned into a score for the
            // side to move, and 3 a draw.
            switch (this.generateCornersMoves()) {
                case 1: {
                    this.stackTop = startTop;
                    return this.whiteToMove ? (100000 - this.ply) : (-100000 + this.ply);
                }
                case 2: {
                    this.stackTop = startTop;
                    return this.whiteToMove ? (-100000 + this.ply) : (100000 - this.ply);
                }
                case 3: {
                    this.stackTop = startTop;
                    return 0;
                }
                default: {
                    jumpMode = false;
                    break;
                }
            }
        }
        else {
            this.resetSearchState();
            this.setSideMasks();
            this.generateCaptures();
            // In variantKind 3 captures of both colours count, as in generateMoves, and the masks
            // are reset for the side to move afterwards.
            if (this.variantKind == 3) {
                this.whiteToMove = !this.whiteToMove;
                this.setSideMasks();
                this.generateCaptures();
                this.whiteToMove = !this.whiteToMove;
                this.setSideMasks();
            }
            jumpMode = (startTop != this.stackTop);
            if (!jumpMode) {
                // Past maxPly a quiet position is scored, except one reached by a capture, which
                // is searched one more ply.
                if (this.ply > this.maxPly && !parentJump) {
                    return this.whiteToMove ? this.evaluateMaterial() : (-this.evaluateMaterial());
                }
                if (this.variantKind == 3) {
                    switch (this.evaluateOutcome()) {
                        case 1: {
                            return this.whiteToMove ? (100000 - this.ply) : (-100000 + this.ply);
                        }
                        case 2: {
                            return this.whiteToMove ? (-100000 + this.ply) : (100000 - this.ply);
                        }
                        case 3: {
                            return 0;
                        }
                        default: {
                            this.generateMovesForSide();
                            this.whiteToMove = !this.whiteToMove;
                            this.setSideMasks();
                            this.generateMovesForSide();
                            this.whiteToMove = !this.whiteToMove;
                            break;
                        }
                    }
                }
                else {
                    this.generateMovesForSide();
                }
                if (startTop == this.stackTop) {
                    // With no move at all, the side to move wins in giveaway layouts and loses
                    // otherwise.
                    return this.noMovesWins ? (100000 - this.ply) : (-100000 + this.ply);
                }
            }
        }
        ++this.ply;
        if (this.ply < this.plyLimit) {
            score = -100000;
            // The hint line is tried first. Its values are offsets into this node's move list,
            // valid when the list is built at the same place and in the same order as when the
            // line was saved.
            boolean useHint = this.hintIndex >= 0;
            int m;
            if (useHint) {
                m = this.searchStack[this.hintIndex++];
                if (this.searchStack[this.hintIndex] < 0) {
                    this.hintIndex = -1;
                }
            }
            else {
                m = startTop;
            }
            // The 100 ints after the move list hold this node's best line, starting at -1 until a
            // move raises the score; children start above it.
            this.searchStack[this.stackTop] = -1;
            final int leaderOffset = this.stackTop;
            this.stackTop += 100;
            final int bestPathTop = this.stackTop;
            while (!this.stopRequested) {
                this.applyMove(m, jumpMode);
                this.whiteToMove = !this.whiteToMove;
                int currentScore;
                // Once score reaches windowLow, later moves get a child upper bound of -score - 1,
                // so the child stops as soon as it shows the move is no better than score.
                if (score >= windowLow) {
                    final int nullWindow = -score - 1;
                    if (score < windowHigh) {
                        currentScore = -this.searchNode(-windowHigh, nullWindow, jumpMode);
                    }
                    else {
                        currentScore = -this.searchNode(nullWindow, nullWindow, jumpMode);
                    }
                }
                else {
                    currentScore = -this.searchNode(-windowHigh, -windowLow, jumpMode);
                }
                // An unchanged stackTop means the child scored its position without leaving a
                // line.
                if (bestPathTop == this.stackTop) {
                    if (currentScore > score) {
                        if (currentScore > windowHigh) {
                            this.undoMove(m, jumpMode);
                            this.whiteToMove = !this.whiteToMove;
                            --this.ply;
                            return currentScore;
                        }
                        score = currentScore;
                    }
                }
                else {
                    final int childTop = this.stackTop;
                    this.stackTop = bestPathTop;
                    if (currentScore > score) {
                        // Lines are kept only to maxPly - ply moves: the child's line at childTop
                        // - 100 is copied behind this move, or just -1 when the child had none.
                        if (this.ply < this.maxPly) {
                            // keep the principal variation found below this move
                            final int childPath = childTop - 100;
                            if (this.searchStack[childPath] < 0) {
                                this.searchStack[leaderOffset] = m;
                                this.searchStack[leaderOffset + 1] = -1;
                            }
                            else {
                                System.arraycopy(this.searchStack, childPath, this.searchStack, leaderOffset + 1, this.maxPly - this.ply);
                                this.searchStack[leaderOffset] = m;
                            }
                        }
                        if (currentScore > windowHigh) {
                            this.undoMove(m, jumpMode);
                            this.whiteToMove = !this.whiteToMove;
                            --this.ply;
                            return currentScore;
                        }
                        score = currentScore;
                    }
                }
                this.undoMove(m, jumpMode);
                this.whiteToMove = !this.whiteToMove;
                // After the hinted move, its from field is set to -1 so the scan skips it, and the
                // scan restarts at the list's start; otherwise it steps by the entry size.
                if (useHint) {
                    useHint = false;
                    this.searchStack[m] = -1;
                    m = startTop;
                }
                else {
                    m += (jumpMode ? (this.searchStack[m + 5] << 1) + 6 : 4);
                }
                // Skips entries marked -1 and stops at leaderOffset, the end of the list.
                while (m != leaderOffset) {
                    if (this.searchStack[m] >= 0) {
                        break;
                    }
                    m += (jumpMode ? (this.searchStack[m + 5] << 1) + 6 : 4);
                }
                if (m == leaderOffset) {
                    --this.ply;
                    return score;
                }
            }
            // Reached only when stopRequested ends the loop; the field is volatile, so a write
            // from another thread is seen here.
            return 0;
        }
        // At plyLimit there is no further search. Without captures, each plain move is scored by
        // its change to the static value: for a man, the square value difference, or kingValue (or
        // the stack-table gain) minus its old square value when it crowns; a king move changes
        // nothing. Example: a white man going from a square worth 12 to one worth 15 adds 3 to
        // baseScore.
        if (!jumpMode) {
            final int endOffset = this.stackTop;
            int currentScore = -100000;
            final int baseScore = this.evaluateMaterial();
            for (int m2 = startTop; m2 < endOffset; m2 += 4) {
                final int from = this.searchStack[m2];
                final int piece = this.squares[from];
                if ((piece & 1) == 0) {
                    final int dest = this.searchStack[m2 + 1];
                    final boolean white = 0 == (piece & 0x800000);
                    boolean promotes;
                    int[] strikeValues;
                    if (white) {
                        promotes = (this.crownsMen && dest >= this.whitePromoSquare);
                        strikeValues = this.valueWhite;
                    }
                    else {
                        promotes = (this.crownsMen && dest <= this.blackPromoSquare);
                        strikeValues = this.valueBlack;
                    }
                    int scoreDelta;
                    if (promotes) {
                        if (this.variantKind == 2) {
                            // Same index as evaluateMaterial; OR-ing 1 sets the top king flag, so
                            // the difference is what crowning this stack gains.
                            final int stackIndex = piece & 3 | (piece & ~0x7FFFFF) >>> 21;
                            scoreDelta = this.stackValues[stackIndex | 1] - this.stackValues[stackIndex] - strikeValues[from];
                        }
                        else if (white) {
                            scoreDelta = this.kingValue - strikeValues[from];
                        }
                        else {
                            scoreDelta = -this.kingValue - strikeValues[from];
                        }
                    }
                    else {
                        scoreDelta = strikeValues[dest] - strikeValues[from];
                    }
                    final int tailScore = this.whiteToMove ? (scoreDelta + baseScore) : (-baseScore - scoreDelta);
                    currentScore = Math.max(currentScore, tailScore);
                }
                else {
                    final int tailScore = this.whiteToMove ? baseScore : (-baseScore);
                    currentScore = Math.max(currentScore, tailScore);
                }
                if (currentScore > windowHigh) {
                    score = currentScore;
                    this.ply--;
                    this.stackTop = startTop;
                    return score;
                }
            }
            score = currentScore;
        }
        else {
            // With captures, each one is applied, scored statically and undone, and the best is
            // kept.
            score = -100000;
            for (int m2 = startTop; m2 < this.stackTop; m2 += (this.searchStack[m2 + 5] << 1) + 6) {
                this.applyMove(m2, true);
                final int tailScore2 = this.whiteToMove ? this.evaluateMaterial() : (-this.evaluateMaterial());
                this.undoMove(m2, true);
                if (tailScore2 > score) {
                    if (tailScore2 > windowHigh) {
                        this.ply--;
                        this.stackTop = startTop;
                        return tailScore2;
                    }
                    score = tailScore2;
                }
            }
        }
        this.ply--;
        this.stackTop = startTop;
        return score;
    }

    /**
     * Plays the entry at moveOffset on squares and keeps occupiedSquares and squareSlot in step;
     * the moving piece keeps its slot and only changes square. undoMove with the same offset and
     * mode reverses it.
     */
    private void applyMove(final int moveOffset, final boolean jumpMode) {
        final int from = this.searchStack[moveOffset];
        final int dest = this.searchStack[moveOffset + 1];
        int newPiece = this.squares[from];
        this.squares[from] = 0;
        final int lastPos = this.searchStack[moveOffset + 3];
        this.occupiedSquares[lastPos] = dest;
        this.squareSlot[dest] = lastPos;
        if (jumpMode) {
            int captureCount = this.searchStack[moveOffset + 5];
            int i = moveOffset + 6;
            switch (this.variantKind) {
                case 2: {
                    // the top piece of each captured stack is put under the capturing stack
                    int wallUnit = 1 << ((newPiece & 0xF0000000) >>> 28) + ((newPiece & 0xF000000) >>> 24);
                    int wallMask;
                    int enemyCountMask;
                    // wallUnit starts at the king-flag bit just below the capturer's pieces, 1 <<
                    // (white + black count), and moves one place deeper per taken piece. The
                    // capturer's stack gains one opponent count per capture.
                    if (this.whiteToMove) {
                        wallMask = 16777216;
                        enemyCountMask = 251658240;
                        newPiece += captureCount << 24;
                    }
                    else {
                        wallMask = 268435456;
                        enemyCountMask = -268435456;
                        newPiece += captureCount << 28;
                    }
                    while (captureCount > 0) {
                        --captureCount;
                        final int entryIdx = this.searchStack[i];
                        i += 2;
                        final int square = this.occupiedSquares[entryIdx];
                        final int content = this.squares[square];
                        if ((content & 1) != 0) {
                            newPiece |= wallUnit;
                        }
                        // The taken stack loses its top: king flags shift down by one, one
                        // opponent count goes and the colour bit stays. With no opponent count
                        // left, an empty stack frees the square and negates the slot, while a
                        // stack of the capturer's colour has its colour bit flipped. Example: a
                        // lone white man taking a lone black king gives 0x11000002, and the black
                        // square empties.
                        final int strikeResult = ((content & 0x7FFFFF) >>> 1) + ((content & ~0x7FFFFF) - wallMask);
                        if ((strikeResult & enemyCountMask) == 0) {
                            if ((strikeResult & ~0xFFFFFF) == 0) {
                                this.squares[square] = 0;
                                this.occupiedSquares[entryIdx] = -square;
                            }
                            else {
                                this.squares[square] = strikeResult ^ 0x800000;
                            }
                        }
                        else {
                            this.squares[square] = strikeResult;
                        }
                        wallUnit <<= 1;
                    }
                    break;
                }
                case 4: {
                    // Kind 4: each taken square receives the capturer's value and keeps its slot,
                    // so the taken pieces change sides.
                    while (captureCount > 0) {
                        --captureCount;
                        this.squares[this.occupiedSquares[this.searchStack[i]]] = newPiece;
                        i += 2;
                    }
                    break;
                }
                default: {
                    // Other kinds remove taken pieces; the negated slot makes loops skip them and
                    // lets undoMove find the square again.
                    while (captureCount > 0) {
                        --captureCount;
                        final int entryIdx = this.searchStack[i];
                        i += 2;
                        final int square = this.occupiedSquares[entryIdx];
                        this.squares[square] = 0;
                        this.occupiedSquares[entryIdx] = -square;
                    }
                    break;
                }
            }
            // The stored promotion flag is ORed in, setting the top king flag.
            this.squares[dest] = newPiece | this.searchStack[moveOffset + 4];
        }
        else {
            // A plain move crowns a man that reaches its far row, using the same index bounds as
            // the capture search.
            if (this.crownsMen) {
                if (0 == (newPiece & 0x800000)) {
                    if (dest >= this.whitePromoSquare) {
                        newPiece |= 1;
                    }
                }
                else if (dest <= this.blackPromoSquare) {
                    newPiece |= 1;
                }
            }
            this.squares[dest] = newPiece;
        }
    }

    /**
     * Restores the from square from the piece stored in the entry, then walks the capture pairs
     * from last to first. The order matters when a stack is taken twice in one move, so its
     * earliest saved value is written last.
     */
    private void undoMove(final int moveOffset, final boolean jumpMode) {
        final int from = this.searchStack[moveOffset];
        this.squares[this.searchStack[moveOffset + 1]] = 0;
        this.squares[from] = this.searchStack[moveOffset + 2];
        final int lastPos = this.searchStack[moveOffset + 3];
        this.occupiedSquares[lastPos] = from;
        this.squareSlot[from] = lastPos;
        if (jumpMode) {
            int captureCount = this.searchStack[moveOffset + 5];
            // i starts at the piece field of the last pair, and i - 1 is its slot.
            int i = moveOffset + 5 + (captureCount << 1);
            while (captureCount > 0) {
                --captureCount;
                final int entryIdx = this.searchStack[i - 1];
                int square = this.occupiedSquares[entryIdx];
                if (square < 0) {
                    square = -square;
                    this.occupiedSquares[entryIdx] = square;
                    this.squareSlot[square] = entryIdx;
                }
                this.squares[square] = this.searchStack[i];
                i -= 2;
            }
        }
    }

    /**
     * Static value from white's side. Kind 1 sums square values, with anything but a white man
     * counted as black. Kind 2 adds the stack table plus the square value for man-topped stacks.
     * Other kinds add square values for men and kingValue for kings.
     */
    private int evaluateMaterial() {
        int score = 0;
        switch (this.variantKind) {
            case 1: {
                for (final int square : this.occupiedSquares) {
                    if (square <= 0) {
                        continue;
                    }
                    score += ((this.squares[square] == 268435456) ? this.valueWhite[square] : this.valueBlack[square]);
                }
                break;
            }
            case 2: {
                for (final int square : this.occupiedSquares) {
                    if (square <= 0) {
                        continue;
                    }
                    final int piece = this.squares[square];
                    score += this.stackValues[piece & 3 | (piece & ~0x7FFFFF) >>> 21];
                    if (0 == (piece & 1)) {
                        score += (0 == (piece & 0x800000) ? this.valueWhite[square] : this.valueBlack[square]);
                    }
                }
                break;
            }
            default: {
                for (final int square : this.occupiedSquares) {
                    if (square <= 0) {
                        continue;
                    }
                    final int piece = this.squares[square];
                    if ((piece & 1) == 0) {
                        score += ((piece & 0x800000) == 0 ? this.valueWhite[square] : this.valueBlack[square]);
                    }
                    else if ((piece & 0x800000) == 0) {
                        score += this.kingValue;
                    }
                    else {
                        score -= this.kingValue;
                    }
                }
                break;
            }
        }
        return score;
    }

    /**
     * Direction offsets in the 14-wide grid: 14 is one row up, 1 one column right, and 13 and 15
     * are the two diagonals toward higher rows, which is white's forward.
     */
    private static final int[] WHITE_DIAGONAL_DIRS = { 13, 15 };
    private static final int[] BLACK_DIAGONAL_DIRS = { -13, -15 };
    private static final int[] DIRS_DIAGONAL = { -13, -15, 13, 15 };
    /**
     * One step sideways either way plus one straight ahead.
     */
    private static final int[] WHITE_FRONT_DIRS = { -1, 14, 1 };
    private static final int[] BLACK_FRONT_DIRS = { -1, -14, 1 };
    private static final int[] DIRS_CROSS = { -14, -1, 14, 1 };
    /**
     * The three squares ahead.
     */
    private static final int[] WHITE_FORWARD_DIRS = { 13, 14, 15 };
    private static final int[] BLACK_FORWARD_DIRS = { -13, -14, -15 };
    /**
     * The three squares ahead plus both sideways steps.
     */
    private static final int[] WHITE_KING_DIRS = { -1, 13, 14, 15, 1 };
    private static final int[] BLACK_KING_DIRS = { -1, -13, -14, -15, 1 };
    /**
     * All eight neighbours.
     */
    private static final int[] DIRS_ALL = { -14, -15, -1, 13, 14, 15, 1, -13 };

    protected final BoardMask layout = new BoardMask(MoveCodes.INITIAL);
    private boolean whiteToMove = true;
    /**
     * Packed values for the 196 cells of the grid, laid out as in the class comment.
     */
    final int[] squares = new int[196];
    /**
     * Empty layout: 0 on playable cells, 1 on the border.
     */
    private final int[] initialSquares = new int[196];
    /**
     * Start layout with white and black men placed by layout.kindAt.
     */
    private final int[] resetSquares = new int[196];
    /**
     * Scratch for updateSquareIndex before occupiedSquares is sized.
     */
    private final int[] occupiedBuffer = new int[196];
    /**
     * Inverse of occupiedSquares: the slot of the piece on each square, read when a capture stores
     * its victim's slot.
     */
    private final int[] squareSlot = new int[196];
    /**
     * Squares marked during one piece's jumps in generateCornersMoves.
     */
    private final int[] jumpBuffer = new int[64];
    /**
     * Per-square values from initBoardState; valueBlack is valueWhite mirrored and negated.
     */
    private final int[] valueWhite = new int[196];
    private final int[] valueBlack = new int[196];
    /**
     * Stack values, indexed as set out in initBoardState.
     */
    private final int[] stackValues = new int[2048];
    /**
     * Holds move entries, hint lines and best lines; sized 300000 for search boards and 10000
     * otherwise.
     */
    private final int[] searchStack;
    /**
     * Capture directions parallel to searchStack; null on search boards.
     */
    private final int[] directionStack;
    private int whitePromoSquare;
    private int blackPromoSquare;
    /**
     * Checked in the searchNode move loop; volatile so a write from another thread is seen.
     */
    volatile boolean stopRequested;
    /**
     * Rule family from BoardMask.variantKindOf: 1 is the corners game, 2 uses stacks, 3 lists both
     * colours' moves together and 4 turns taken pieces into the capturer's.
     */
    private int variantKind;
    /**
     * True while the current list holds captures, which changes entry sizes wherever the list is
     * walked.
     */
    private boolean doubleJumpMode;
    private int captureType;
    private boolean crownsMen;
    private int crowningInCapture;
    private boolean shortMoves;
    private int moveRuleKind;
    private boolean shortCaptures;
    private int captureKind;
    private boolean kingStopsBehind;
    private int capturedMark;
    private boolean kingMayReverse;
    /**
     * End of the used part of searchStack; the working entry is built here and each completed move
     * pushes it up.
     */
    private int stackTop;
    private boolean noMovesWins;
    private int jumpCount;
    private boolean menCaptureKings;
    /**
     * Size key of the best capture so far, its plyOffset; 0 means none yet.
     */
    private int bestKey;
    private boolean recording;
    private int bestCount;
    private boolean bestFlag;
    private int bestFirstKingAt;
    private int[] kingMoveDirs;
    /**
     * Lowest offset applyCutoff may discard moves from.
     */
    private int stackBase;
    private int[] kingCaptureDirs;
    private int moverColourBit;
    private int[] menCaptureDirs;
    private int enemyUnit;
    private int countMask;
    private int plyLimit;
    private int maxPly;
    /**
     * Square of each piece by slot; a negative value marks a piece taken during the current move.
     */
    private int[] occupiedSquares;
    private int ply;
    /**
     * Next offset to read in the hint line, or -1 when there is none.
     */
    private int hintIndex;
    private int kingValue;
    /**
     * Per move index: 0 or more for a capture its ends identify alone, -1 otherwise.
     */
    private int[] captureGroups;

    /**
     * A search board gets a large stack and no direction record, so appendPath is for boards built
     * with forSearch false. Either way the board starts at the start position with its move list
     * built.
     */
    public DraughtsBoard(final boolean forSearch) {
        if (forSearch) {
            this.searchStack = new int[300000];
            this.directionStack = null;
        }
        else {
            this.searchStack = new int[10000];
            this.directionStack = new int[10000];
        }
        this.initBoardState();
        this.restoreSquares();
        this.updateSquareIndex();
    }
}
