package com.brasaren.android.jamaican;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class BitReader {
	public int currentByte;
	public int bitMask;
	private final InputStream input;

	/**
	 * @param input Data
	 */
	public BitReader(InputStream input) {
		Assertions.checkNotNull(input);
		this.input = input;
	}

	/**
	 * Reads a bit string with a given length.
	 *
	 * @param nbits Number of bits into the output
	 * @return Unsigned integer
	 * @throws IOException If reading fails or the input ends
	 */
	public final int readBits(int nbits) throws IOException {
		Assertions.check(nbits > 0);
		Assertions.check(nbits <= 32);
		int value = 0;
		while (nbits > 0) {
			nbits--;
			value <<= 1;
			int bit;
			if (bitMask == 0) {
				this.currentByte = this.input.read();
				if (this.currentByte < 0) {
					throw new EOFException();
				}
				this.bitMask = 128;
			}
			int shiftBit = this.currentByte & this.bitMask;
			this.bitMask >>>= 1;
			bit = shiftBit != 0 ? 1 : 0;
			value |= bit;
		}
		return value;
	}
}
