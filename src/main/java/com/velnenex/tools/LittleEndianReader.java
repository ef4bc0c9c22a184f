package com.velnenex.tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw little-endian (intel-format) binary values.
 * <p>
 * Provides 32-bit integers, 16-bit shorts and unsigned shorts; a stream that ends first throws
 * EOFException.
 */
public class LittleEndianReader {
	/**
	 * read 32-bit integer
	 */
	public static int readInt(final InputStream input) throws IOException {
		byte[] data = new byte[4];
		new DataInputStream(input).readFully(data);
		return (data[0] & 0xFF) | (data[1] & 0xFF) << 8
				| (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
	}

	/**
	 * read 16-bit signed integer
	 */
	public static short readShort(final InputStream input) throws IOException {
		byte[] data = new byte[2];
		new DataInputStream(input).readFully(data);
		return (short) ((data[0] & 0xFF) | (data[1] & 0xFF) << 8);
	}

	/**
	 * read 16-bit unsigned integer
	 */
	public static int readUnsignedShort(final InputStream input)
			throws IOException {
		return readShort(input) & 0xFFFF; // mask to avoid negative values
	}
}
