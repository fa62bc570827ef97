/*
 * Int constants 1, 2 and 3 name three load states, and STATES holds the same values in that order.
 */
package com.brasaren.android.jamaican;

final class LeaderboardLoadState {
    public static final int IDLE;
    public static final int OFFLINE_PENDING;
    public static final int REQUESTED;
    private static final int[] STATES;

    static {
        IDLE = 1;
        OFFLINE_PENDING = 2;
        REQUESTED = 3;
        STATES = new int[] {1, 2, 3};
    }

    protected LeaderboardLoadState() {
    }
}
