/*
 * Holds four final side scores, with per-axis totals and side-by-side addition that returns a new
 * instance.
 */
package com.brasaren.android.jamaican;

public final class Scores {

    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    /**
     * Private no-argument constructor exists only to build ZERO.
     */
    private Scores() {
        this(0, 0, 0, 0);
    }

    /**
     * Arguments run clockwise from top, which differs from the field declaration order, so call
     * sites must pass top, right, bottom, left.
     */
    public Scores(int top, int right, int bottom, int left) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public final int horizontalTotal() {
        return left + right;
    }

    public final int verticalTotal() {
        return top + bottom;
    }

    /**
     * Adds side by side, e.g. (1,2,3,4) plus (1,1,1,1) gives (2,3,4,5) in constructor order.
     */
    public static Scores add(Scores scores, Scores scores1) {
        return new Scores(
                scores.top + scores1.top,
                scores.right + scores1.right,
                scores.bottom + scores1.bottom,
                scores.left + scores1.left);
    }

    /**
     * Shared all-zero value, which leaves any Scores unchanged under add.
     */
    public static final Scores ZERO = new Scores();
}
