/*
 * Describes how a game ended: a result plus at most one of an end reason or a draw rule. Each
 * public constructor sets at most one of them and leaves the other null.
 */
package com.brasaren.android.jamaican;

public final class GameEndInfo {

    /**
     * Shared marker for a game still running; hasMoves is true only for UNCOMPLETED results.
     */
    public static final GameEndInfo NONE = new GameEndInfo(GameResult.UNCOMPLETED);

    public final GameResult result;
    public final GameEndReason reason;
    public final DrawRule rule;

    public GameEndInfo(GameResult result) {
        this(result, null, null);
    }

    public GameEndInfo(GameResult result, DrawRule rule) {
        this(result, null, rule);
    }

    public GameEndInfo(GameResult result, GameEndReason reason) {
        this(result, reason, null);
    }

    private GameEndInfo(GameResult result, GameEndReason reason, DrawRule rule) {
        this.result = result;
        this.reason = reason;
        this.rule = rule;
    }

    public boolean hasMoves() {
        return result == GameResult.UNCOMPLETED;
    }
}
