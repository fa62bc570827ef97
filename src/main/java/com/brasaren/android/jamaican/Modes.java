/*
 * Defines three integer mode constants and hands out an array of them.
 */
package com.brasaren.android.jamaican;

final class Modes {

	public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;

    private static final int VALUES[] = {
        ONE, TWO, THREE
    };
    
    public static int[] getValues() {
        // Returns a copy, so callers cannot alter the shared array.
        return VALUES.clone();
    }

    protected Modes() {
    }
}
