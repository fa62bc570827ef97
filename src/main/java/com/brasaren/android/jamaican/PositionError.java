/*
 * Names the kinds of failure reported for a position or PDN data.
 */
package com.brasaren.android.jamaican;

public enum PositionError {
    TOO_MANY_DRAUGHTS,
    INVALID_POSITION,
    INVALID_PARAMETERS,
    INVALID_PDN_HISTORY,
    INVALID_PDN_TAG,
    INVALID_PDN_FORMAT
}
