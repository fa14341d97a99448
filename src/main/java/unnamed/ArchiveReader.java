/*
 * Puts a byte counter between the data reader and the given stream, so every read advances the
 * count that getPosition reports as the current offset.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.commons.io.input.CountingInputStream;

/** Reads a node archive, and knows the offset it has reached. */
public class ArchiveReader extends DataInputStream {

	public ArchiveReader(InputStream in) {
		super(new CountingInputStream(in));
	}

	public long getPosition() {
		return ((CountingInputStream) in).getByteCount();
	}
}
