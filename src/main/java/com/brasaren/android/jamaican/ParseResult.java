package com.brasaren.android.jamaican;

/**
 * Result of parsing a single PDN token in context.
 */
class ParseResult {
    public final GameResult status;
    public final ScoreMode position;

    ParseResult(GameResult status, ScoreMode position) {
        Assertions.checkNotNull(status);
        if (status != GameResult.UNCOMPLETED) {
            Assertions.checkNotNull(position);
        }
        this.status = status;
        this.position = position;
    }
}
