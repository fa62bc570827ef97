/*
 * Parses the move section of a PDN text into a tree of GameRecord nodes while replaying each move
 * on the given CheckersGame. One cursor, index, walks the text; readToken, readComment and
 * skipSpaces all advance it, and skipSpaces records errorIndex so most errors report where the
 * failing token starts. parseMoves loops over plies, recursing for each parenthesized variation
 * and restoring the game position after it, and stops at a result token, whose score mode must
 * match every earlier one.
 */
package com.brasaren.android.jamaican;

/**
 * PDN state machine: tokenizes comments, move numbers, results, and variations while
 * validating ScoreMode and advancing the game via {@link CheckersGame#applyMove}.
 */
final class PdnParser {
    private final CheckersGame board;
    private final String text;
    int index = 0;
    private int errorIndex = 0;

    /**
     * Set by the first result token that carries a score mode; stays null if none has.
     */
    ScoreMode scoreMode;

    PdnParser(CheckersGame board, String text) {
        this.board = board;
        this.text = text;
    }

    /**
     * Recursively parses moves from {@link #index} until a game result token.
     * The depth parameter is the ply number used for move numbering.
     */
    void parseMoves(GameRecord parent, int depth, boolean alternative)
            throws PdnException {
        // Each pass reads one ply, appends it as a child of parent, then moves parent down to it,
        // so the main line forms a chain and variations become extra children of the same parent.
        for (; ;) {
            String comment = null;
            if (alternative) {
                comment = readComment();
            }
            String token = readToken();
            ParseResult result = PdnHeader.parseResult(token, board.getGameType());
            if (result != null) {

                if (result.scoreMode != null) {
                    if (scoreMode == null) {
                        scoreMode = result.scoreMode;
                    } else if (scoreMode != result.scoreMode) {
                        throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
                    }
                }

                GameRecord game = new GameRecord();
                game.title = comment;
                game.setResult(result.status);
                parent.moves.add(game);
                return;
            }
            // A move number is required before each even ply and at the start of a variation: at
            // depth 4 the token must be "3.", since 4 / 2 + 1 = 3.
            if (depth % 2 == 0 || alternative) {
                if (token.charAt(token.length() - 1) != '.') {
                    throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
                }
                int expectedTurn;
                try {
                    expectedTurn = Assertions.parseStrictInt(token.substring(0, token.length() - 1));
                } catch (DecodeException e) {
                    throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
                }
                if (expectedTurn != depth / 2 + 1) {
                    throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
                }
                token = readToken();
            }
            // When the side to move is not the side this game type starts with, a variation needs
            // a "..." token after its number, as in "3. ...".
            if (alternative && BoardMask.startsWhite(board.getGameType()) != board.isWhiteToMove()) {
                if (!token.equals("...")) {
                    throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
                }
                token = readToken();
            }
            AnnotationSymbol symbol = null;
            // Strips the longest annotation symbol that ends the token, so a longer symbol wins
            // over a shorter one that is its suffix.
            for (AnnotationSymbol currentSymbol : AnnotationSymbol.values()) {
                String name = currentSymbol.toString();
                if (token.endsWith(name) && (symbol == null || name.length() > symbol.toString().length())) {
                    symbol = currentSymbol;
                }
            }
            if (symbol != null) {
                token = token.substring(0, token.length() - symbol.toString().length());
            }
            int moveIndex = board.indexOfNotation(token);
            if (moveIndex < 0) {
                throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
            }
            // Rejects a move equal to an earlier sibling's move, so a variation cannot repeat the
            // move it branches from.
            for (GameRecord previousGame : parent.moves) {
                if (board.indexOfNotation(previousGame.comment.text) == moveIndex) {
                    throw new PdnException(PositionError.INVALID_PDN_HISTORY, errorIndex);
                }
            }

            Annotation move = new Annotation(token);
            move.symbol = symbol;
            move.comment = readComment();
            GameRecord game = new GameRecord();
            game.comment = move;
            game.title = comment;
            parent.moves.add(game);

            if (!skipSpaces()) {
                throw new PdnException(PositionError.INVALID_PDN_HISTORY, text.length());
            }
            // Variations are parsed before this move is applied, because they are alternatives
            // from the same position; each becomes another child of the same parent.
            alternative = text.charAt(this.index) == '(';
            if (alternative) {
                String position = board.getPosition();
                while (text.charAt(this.index) == '(') {
                    this.index++;
                    parseMoves(parent, depth, true);
                    if (!skipSpaces()) {
                        throw new PdnException(PositionError.INVALID_PDN_HISTORY, text.length());
                    }
                    if (text.charAt(this.index) != ')') {
                        throw new PdnException(PositionError.INVALID_PDN_HISTORY, this.index);
                    }
                    this.index++;
                    if (!skipSpaces()) {
                        throw new PdnException(PositionError.INVALID_PDN_HISTORY, text.length());
                    }
                    // Restore the state saved before the variations
                    board.loadPosition(position);
                }
            }

            // Applied only after all variations, so the game stands after this move for the next
            // ply.
            board.applyMove(moveIndex);

            depth++;
            parent = game;
        }
    }

    private String readComment() throws PdnException {
        if (!skipSpaces()) {
            throw new PdnException(PositionError.INVALID_PDN_HISTORY, text.length());
        }
        String comment = null;

        if (text.charAt(index) == '{') {
            // A comment runs from '{' to the first '}', so comments cannot nest; a missing '}'
            // reports the end of the text.
            int end = text.indexOf('}', index);
            if (end < 0) {
                throw new PdnException(PositionError.INVALID_PDN_HISTORY, text.length());
            }
            comment = text.substring(index + 1, end).trim();
            index = end + 1;
        }
        return comment;
    }

    private String readToken() throws PdnException {
        if (!skipSpaces()) {
            throw new PdnException(PositionError.INVALID_PDN_HISTORY, text.length());
        }

        int end;
        // A token ends at a space or a parenthesis; the first character is always taken, even a
        // parenthesis.
        for (end = index + 1; end < text.length(); ++end) {
            char c = text.charAt(end);
            if (c == ' ' || c == '(' || c == ')') {
                break;
            }
        }
        String token = text.substring(index, end);
        index = end;
        return token;
    }

    boolean skipSpaces() {
        // Only the space character is skipped; false means the text has ended.
        for (; index < text.length(); ++index) {
            if (text.charAt(index) != ' ') {
                errorIndex = index;
                return true;
            }
        }
        return false;
    }
}
