/*
 * Holds a conversion's source files and their root folder, and sums the files' point counts once,
 * when the object is built.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The source files that a point cloud's conversion found, the root of their disk and their number of points. */
public class ConversionSources {

	public final List<SourceFile> sources;
	public final Path root;
	public final long count;

	public ConversionSources(List<SourceFile> sources, Path root) {
		this.sources = sources;
		this.root = root;
		// A null list gives a count of 0. The sum is taken only here, so later changes to the list
		// leave count as it was.
		this.count = sources == null ? 0 : sources.stream().mapToLong(SourceFile::getPointCount).sum();
	}
}
