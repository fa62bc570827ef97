/*
 * Reads bytes from a random-access file at a caller-movable position through a 1024-byte cache of
 * the region read at the last refill. readInt reads up to four bytes this way and hands them to
 * MoveFormatter.bytesToInt.
 */
package com.brasaren.android.jamaican;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Data input stream adaptor
 */
public final class RandomFileReader {
	public final RandomAccessFile file;
	private final byte[] buffer = new byte[1024];
	private long bufferStart = -1;
	private int bufferLength;
	public long position;

	/**
	 * @param file File to read
	 */
	public RandomFileReader(RandomAccessFile file) {
		this.file = file;
	}

	public final int read() throws IOException {
		long absoluteIndex = position;
		// A cache hit needs position inside the last block read; because position is public, a
		// caller may move it anywhere.
		if (bufferStart >= 0 && absoluteIndex >= bufferStart) {
			long bufferIndex = absoluteIndex - bufferStart;
			if (bufferIndex < bufferLength) {
				position = absoluteIndex + 1;
				return buffer[Assertions.toIntExact(bufferIndex)] & 255;
			}
		}
		// Seeking is required because the file pointer sits after the previous block, not at
		// position.
		file.seek(position);
		try {
			bufferLength = file.read(buffer);
			// End of file also goes through the catch below, so the cache is invalidated before
			// the exception propagates.
			if (bufferLength < 0) {
				throw new EOFException();
			}
		} catch (IOException e) {
			// Read failed; invalidate buffer.
			bufferStart = -1;
			throw e;
		}
		bufferStart = absoluteIndex;
		position = absoluteIndex + 1;
		return buffer[0] & 255;
	}

	public final int readInt(int size) throws IOException {
		Assertions.check(size > 0);
		Assertions.check(size <= 4);
		byte[] bytes = new byte[size];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) read();
		}
		return MoveFormatter.bytesToInt(bytes);
	}
}
