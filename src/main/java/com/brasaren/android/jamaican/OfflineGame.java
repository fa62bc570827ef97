/*
 * Holds one finished offline game: board, the player's color, difficulty, outcome, timestamp and
 * encoded moves. The constructor rejects null parts and UNCOMPLETED outcomes, and the fields are
 * final; moveData keeps the array it is given.
 */
package com.brasaren.android.jamaican;

public final class OfflineGame {
    public final BoardType boardType;
    public final Difficulty difficulty;
    public final GameEndInfo outcome;
    public final long timestamp;
    public final byte[] moveData;
    public final PlayerMode playerColor;

    /**
     * @param outcome must not be {@linkplain GameResult#UNCOMPLETED}
     */
    public OfflineGame(
            BoardType boardType, PlayerMode playerColor, Difficulty difficulty,
            GameEndInfo outcome, long timestamp, byte[] moveData) {
        Assertions.checkNotNull(boardType);
        Assertions.checkNotNull(playerColor);
        Assertions.checkNotNull(difficulty);
        Assertions.checkNotNull(outcome);
        Assertions.check(outcome.result != GameResult.UNCOMPLETED);
        Assertions.checkNotNull(moveData);

        this.boardType = boardType;
        this.playerColor = playerColor;
        this.difficulty = difficulty;
        this.outcome = outcome;
        this.timestamp = timestamp;
        this.moveData = moveData;
    }

    /**
     * True only when the winning color equals the player's color; draws and losses give false.
     */
    public final boolean isWin() {
        return (outcome.result == GameResult.WHITE_WINS
                && playerColor == PlayerMode.PLAYER_WHITE)
                || (outcome.result == GameResult.BLACK_WINS
                && playerColor == PlayerMode.PLAYER_BLACK);
    }
}
