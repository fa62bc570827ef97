/*
 * Converts bytes to and from a text form carrying six bits per character, with trailing padding.
 * encode feeds input bytes into a small bit accumulator and emits one character per six bits.
 * decode reverses this using a lookup table built once from the same alphabet, and throws
 * DecodeException on malformed input.
 */
package com.brasaren.android.jamaican;

final class Base64Codec {
	private static final byte[] ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78,
			79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105,
			106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48,
			49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47
	};
	/**
	 * Built in the static block below: each of the 64 alphabet bytes maps to its index, and every
	 * other byte value maps to -1 so decode can reject it.
	 */
	private static final int[] DECODE_TABLE = new int[256];

	static {
		for (int index = 0; index < 256; index++) {
			DECODE_TABLE[index] = -1;
		}
		for (int index = 0; index < 64; index++) {
			DECODE_TABLE[ALPHABET[index]] = index;
		}
	}

	/**
	 * @param bytes Bytes to convert to characters
	 * @return String with padding
	 */
	public static String encode(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();
		int byteIndex = 0;
		int nextSize = 0;
		int nextData = 0;
		while (true) {
			// Fewer than six bits are buffered, so another input byte is needed before a character
			// can be emitted, unless the input is exhausted.
			if (nextSize < 6) {
				if (byteIndex == bytes.length) {
					if (nextSize > 0) {
						// The leftover bits are shifted up to fill six. One input byte leaves 2
						// bits (emitted as a character plus two pad characters); two bytes leave 4
						// bits (a character plus one pad character).
						stringBuilder.append((char) ALPHABET[nextData << (6 - nextSize)]);
						if (nextSize == 4) {
							stringBuilder.append('=');
						} else {
							stringBuilder.append("==");
						}
					}
					return stringBuilder.toString();
				}
				nextData = nextData << 8 | (bytes[byteIndex] & 255);
				byteIndex++;
				nextSize += 8;
			}
			stringBuilder.append((char) ALPHABET[nextData >>> (nextSize - 6)]);
			nextSize -= 6;
			// Clears the bits just emitted so the accumulator never holds more than 13 bits.
			nextData &= Assertions.lowMask(nextSize);
		}
	}

	/**
	 * Reverses {@link #encode(byte[])}.
	 *
	 * @param in Input with padding
	 * @return Decoded bytes
	 */
	public static byte[] decode(String in) throws DecodeException {
		byte[] bytes = in.getBytes(Assertions.utf8Charset);
		int sizeWithoutPadding = bytes.length;
		// A length mismatch means some character encoded to several bytes; rejecting it here also
		// keeps every byte non-negative for the table lookup below.
		if (sizeWithoutPadding != in.length()) {
			throw new DecodeException("Invalid base64 " + in);
		}
		// Each trailing pad removes 8 bits from the count, so 4 characters with one pad give 24 -
		// 8 = 16 bits, or 2 output bytes.
		int byteBits = 6 * sizeWithoutPadding;
		for (int padCount = 0; padCount < 2; padCount++) {
			if (sizeWithoutPadding > 0 && bytes[sizeWithoutPadding - 1] == 61) {
				sizeWithoutPadding--;
				byteBits -= 8;
			}
		}
		if ((byteBits % 8) != 0) {
			throw new DecodeException("Invalid base64 " + in);
		}
		byte[] stringBytes = new byte[byteBits / 8];
		int currentBits = 0;
		int resultData = 0;
		int resultIndex = 0;
		for (int index = 0; index < sizeWithoutPadding; index++) {
			int charValue = DECODE_TABLE[bytes[index]];
			if (charValue < 0) {
				throw new DecodeException("Invalid base64 " + in);
			}
			currentBits += 6;
			resultData = resultData << 6 | charValue;
			if (currentBits >= 8) {
				stringBytes[resultIndex] = (byte) (resultData >>> (currentBits - 8));
				resultIndex++;
				currentBits -= 8;
				resultData &= Assertions.lowMask(currentBits);
			}
		}
		// Leftover bits must be zero and the byte count must match, so non-canonical or truncated
		// input is rejected.
		if (resultData != 0 || resultIndex != stringBytes.length) {
			throw new DecodeException("Invalid base64 " + in);
		}
		return stringBytes;
	}
}
