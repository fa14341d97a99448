/*
 * The result of reading one item, filled in by the reader. classId starts at -1, and packetClass
 * and packet at null, until a read sets them.
 */
package unnamed;

/** What reading an item found: its type id, the class that stands for that id (or null) and the item read. */
public class LoadResult2 {
	public int classId = -1;
	public Class<? extends AddNotification> packetClass;
	public AddNotification packet;
}
