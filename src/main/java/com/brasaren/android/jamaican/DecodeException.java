package com.brasaren.android.jamaican;

/**
 * Error when decoding an invalid value.
 */
public final class DecodeException extends Exception {
	public DecodeException(String message) {
		super(message);
	}
}
