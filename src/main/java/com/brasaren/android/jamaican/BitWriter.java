package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Data output stream adaptor
 */
public final class BitWriter {
	public final OutputStream output;
	public final byte[] buffer = new byte[1024];
	public int bitPos;
	public boolean finished;

	/**
	 * @param output Underlying output
	 */
	public BitWriter(OutputStream output) {
		Assertions.checkNotNull(output);

		this.output = output;
	}

	/**
	 * Appends a bit string.
	 *
	 * @param value Bits as an unsigned integer
	 * @param nbits Number of bits from the input to write to the output
	 * @throws IOException If writing a full buffer fails
	 */
	public final void writeBits(int value, int nbits) throws IOException {
		Assertions.check(!this.finished);
		Assertions.check(nbits > 0);
		Assertions.check(nbits <= 32);
		Assertions.checkIntEquals(Assertions.lowMask(nbits) & value, value);
		for (int mask = Assertions.powerOfTwo(nbits - 1); mask != 0; mask >>>= 1) {
			int bit = value & mask;
			if (bit != 0) {
				this.buffer[this.bitPos >> 3] |= Assertions.powerOfTwo(7 - (this.bitPos & 7));
			}
			this.bitPos++;
			if (this.bitPos == 8192) {
				this.output.write(this.buffer);
				Arrays.fill(this.buffer, (byte) 0);
				this.bitPos = 0;
			}
		}
	}
}
