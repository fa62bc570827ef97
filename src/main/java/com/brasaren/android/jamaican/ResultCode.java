package com.brasaren.android.jamaican;

/**
 * Represents a valid result code of the protocol.
 *
 */
public enum ResultCode {
    INVALID_PLAYER,
    TECHNICAL_ERROR,
    SUCCESS;
}
