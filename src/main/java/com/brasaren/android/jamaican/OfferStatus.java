/*
 * Declares three offer states, a neutral one and one for each side.
 */
package com.brasaren.android.jamaican;

public enum OfferStatus {
    NONE,
    PLAYER_OFFERED,
    OPPONENT_OFFERED
}
