/*
 * Stores a node kind as its enum ordinal in two bytes and maps the number back when reading.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Reads and writes a node kind in a node archive: its number, in two bytes. */
public final class NodeTypeIO {

	private NodeTypeIO() {
	}

	public static NodeType2 readType(DataInputStream stream) throws IOException {
		final int index = stream.readUnsignedShort();
		// An index past the known kinds reads as UNDEFINED instead of failing; reordering or
		// inserting constants changes what stored numbers mean.
		return index < NodeType2.values().length ? NodeType2.values()[index] : NodeType2.UNDEFINED;
	}

	public static void writeType(DataOutputStream stream, NodeType2 type) throws IOException {
		stream.writeShort(type.ordinal());
	}
}
