/*
 * An immutable pair of a type id that was already read and the stream positioned after it, so a
 * reader can choose by the id and go on reading from the stream.
 */
package unnamed;

import java.io.DataInputStream;

/** The binary form of an item whose type id was read already: the id, and the stream at the item's data. */
public class PacketSourceWrapper {
	private final int typeId;
	private final DataInputStream stream;

	public PacketSourceWrapper(int typeId, DataInputStream stream) {
		this.typeId = typeId;
		this.stream = stream;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * The stream itself is returned, so reading from it advances it for every holder.
	 */
	public DataInputStream getStream() {
		return stream;
	}
}
