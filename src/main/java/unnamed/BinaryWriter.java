/*
 * Writes values in the big-endian DataOutputStream format through a buffer, so the file is
 * complete only after close().
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A binary export: the items' values, big-endian, strings as UTF. */
public class BinaryWriter implements AutoCloseable {
	private final DataOutputStream out;

	public BinaryWriter(File file) throws IOException {
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
	}

	public void writeString(String value) throws IOException {
		// Modified UTF-8 with a two-byte length prefix; a string that encodes to more than 65535
		// bytes makes writeUTF throw.
		out.writeUTF(value);
	}

	public void writeDouble(double value) throws IOException {
		out.writeDouble(value);
	}

	@Override
	public void close() throws IOException {
		// Closing the outer stream flushes the buffer; bytes still buffered are lost if this is
		// skipped.
		out.close();
	}
}
