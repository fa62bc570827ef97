package com.brasaren.android.jamaican;

/** Value class describing the expected touch behavior
 *  of the underlying board view. */
public final class TouchPolicy {

    /** The {@code enabled} flag indicates whether user interaction
     *  with the board is enabled. */
    public final boolean enabled;

    /** Initializes a new {@code TouchPolicy} instance with the
     *  specified parameters. */
    public TouchPolicy(boolean enabled)
        { this.enabled = enabled; }
}
