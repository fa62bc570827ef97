/*
 * Writes a GameRecord tree back to PDN in output: the first child of each node is the main line,
 * the other children become parenthesized variations, and a child without an annotation ends the
 * line with the game result. depth counts variation nesting for indentation, and needsSpace
 * decides whether the next text gets a leading space.
 */
package com.brasaren.android.jamaican;

/**
 * Serializes a game record tree to PDN with variations, comments, and optional line breaks
 * before move numbers.
 */
final class PdnWriter {
    final StringBuilder output = new StringBuilder();

    private int depth;
    private boolean needsSpace = true;

    private final CheckersGame board;
    private final boolean lineBreaks;

    PdnWriter(CheckersGame board, boolean lineBreaks) {
        this.board = board;
        this.lineBreaks = lineBreaks;
    }

    /** Recursive move appender; {@code alternative} forces the move number to be written. */
    void appendMoves(GameRecord parent, int move, boolean alternative) {
        while (true) {
            GameRecord game = parent.moves.get(0);
            Annotation annotation = game.comment;
            appendComment(game.title);

            if (annotation == null) {
                appendText(PdnHeader.formatResult(game.result, board.getGameType(), board.scoring));
                break;
            }

            appendMove(annotation, move, alternative);
            for (int i = 1; i < parent.moves.size(); ++i) {
                ++depth;
                GameRecord child = parent.moves.get(i);
                appendText("(");
                needsSpace = false;
                appendComment(child.title);
                appendMove(child.comment, move, true);
                appendMoves(child, move + 1, false);
                needsSpace = false;
                appendText(")");
                --depth;
            }

            ++move;
            // After variations the next main-line move repeats its number, for example "2. ..." on
            // an odd ply.
            alternative = parent.moves.size() > 1;
            parent = game;
        }
    }

    private void appendText(String text) {
        if (output.length() > 0 && needsSpace) {
            output.append(' ');
        }
        output.append(text);
        needsSpace = true;
    }

    private void appendComment(String comment) {
        if (comment != null) {
            appendText("{" + comment + "}");
        }
    }

    private void appendMove(Annotation annotation, int move, boolean alternative) {
        // Numbers precede even plies and any forced ply; ply 3 gives "2." then "...", since 3 / 2
        // + 1 = 2.
        if (alternative || move % 2 == 0) {
            // With line breaks, each numbered move after the first starts a new line indented one
            // space per variation level.
            if (lineBreaks) {
                if (output.length() > 0) {
                    needsSpace = false;
                    appendText(Utils.lineSeparator);
                    for (int i = 0; i < depth; ++i) {
                        needsSpace = false;
                        appendText(" ");
                    }
                }
                needsSpace = false;
            }

            appendText(Integer.toString(move / 2 + 1) + ".");
            if (move % 2 != 0) {
                appendText("...");
            }
        }
        if (annotation.symbol == null) {
            appendText(annotation.text);
        } else {
            appendText(annotation.text + annotation.symbol);
        }
        appendComment(annotation.comment);
    }
}
