package com.brasaren.android.jamaican;

/**
 * Result of parsing a single PDN token in context.
 */
class ParseResult {
    public final GameResult status;
    public final ScoreMode scoreMode;

    ParseResult(GameResult status, ScoreMode scoreMode) {
        Assertions.checkNotNull(status);
        // A finished result must carry a score mode. Only UNCOMPLETED may leave it null.
        if (status != GameResult.UNCOMPLETED) {
            Assertions.checkNotNull(scoreMode);
        }
        this.status = status;
        this.scoreMode = scoreMode;
    }
}
