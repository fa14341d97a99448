/*
 * Random access file opened read-only; the constructor throws FileNotFoundException when the file
 * cannot be opened.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/** The data file of a point cloud's node, open for reading back. */
public class NodeDataFile extends RandomAccessFile {

	public NodeDataFile(File file) throws FileNotFoundException {
		super(file, "r");
	}
}
