/*
 * An immutable pair of the header data's byte size and the header count, stored as given without
 * checks.
 */
package unnamed;

/** The node headers of an octree file: the bytes of their data and their number. */
public class HeaderInfo {

	public final long dataSize;
	public final long count;

	public HeaderInfo(long dataSize, long count) {
		this.dataSize = dataSize;
		this.count = count;
	}
}
