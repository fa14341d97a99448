package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/** The data file of a point cloud's node, open for reading back. */
public class Stream2 extends RandomAccessFile {

	public Stream2(File file) throws FileNotFoundException {
		super(file, "r");
	}
}
