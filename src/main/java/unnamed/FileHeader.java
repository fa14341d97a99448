/*
 * A plain holder for a project file header's fields, which its users fill in and read.
 */
package unnamed;

/**
 * The header at the start of a project file (XmlFileStore): where its content starts, how it is
 * stored (XmlFileStore.PLAIN or GZIP), its size and the file's size.
 */
public class FileHeader {
	public long contentOffset;
	public int contentFormat;
	public long contentSize;
	public long fileSize;
}
