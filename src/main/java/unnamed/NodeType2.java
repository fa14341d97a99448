/*
 * Lists node kinds, whose ordinals NodeTypeIO stores, and offers helpers for the archive format:
 * big-endian fixed-width numbers and length-prefixed strings.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The kinds of node in a node archive, and how numbers and strings are kept in it. */
public enum NodeType2 {
	UNDEFINED, ROOT, TOC, POINTER, META_DATA, ALLNODE_HEAVY_DATA;

	/** Writes the lowest {@code size} bytes of {@code value}, highest first; answers the bytes written. */
	public static int writeNumber(DataOutputStream stream, long value, int size) throws IOException {
		for (int i = size - 1; i >= 0; i--) {
			// Shifts down by whole bytes and writes the low eight bits of each: value 0x0102 with
			// size 3 writes 00 01 02, and bytes above size are dropped.
			stream.writeByte((int) (value >>> (8 * i)));
		}
		return size;
	}

	/** Reads a number of {@code size} bytes, highest first, as {@link #writeNumber} wrote it. */
	public static long readNumber(DataInputStream stream, int size) throws IOException {
		long value = 0;
		for (int i = 0; i < size; i++) {
			// Each byte is read unsigned and shifted in, so with size 3 the bytes 00 01 02 read as
			// 258; with a size above 8 the first bytes are lost.
			value = (value << 8) | stream.readUnsignedByte();
		}
		return value;
	}

	/** Writes the text as modified UTF-8 with its length in front; answers the bytes written. */
	public static int writeString(DataOutputStream stream, String value, boolean unused) throws IOException {
		final int before = stream.size();
		// writeUTF puts a two-byte length before the bytes and throws UTFDataFormatException when
		// the encoding exceeds 65535 bytes; the count comes from the stream's size before and
		// after.
		stream.writeUTF(value);
		return stream.size() - before;
	}

	public static String readString(DataInputStream stream) throws IOException {
		return stream.readUTF();
	}
}
