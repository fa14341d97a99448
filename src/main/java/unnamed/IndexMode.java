/*
 * Chooses the source files for a point cloud conversion based on the mode, either from the
 * settings' list or by walking the source folder. For each source, it then works out the bounds of
 * the cells that the settings' filter keeps. listSources gives each file the id that the exporter
 * assigns to its path, and buildIndex turns the sources into a flat list of corner points.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point3f;

/** Where a point cloud's conversion finds its source files. */
public enum IndexMode {
	/** No sources. */
	UNDEFINED,
	/** The files of the source folder; the bounds always come from their points. */
	MULTI_SOURCE,
	/** The {@code .pts} files of the source folder. */
	PTS,
	/** The files of the source folder. */
	LOCATORS,
	/** The source files listed in the settings. */
	E57;

	/** The source files of {@code settings}, each with its index in the exporter's file index. */
	public List<SourceFile> listSources(PointCloudExporter exporter, Settings2 settings) {
		if (this == UNDEFINED) {
			return List.of();
		}
		if (this == E57) {
			// The E57 mode uses the settings' own list as it is, and a missing list counts as
			// empty.
			return settings.sourceFiles == null ? List.of() : settings.sourceFiles;
		}
		final List<SourceFile> sources = new ArrayList<>();
		// Files.walk also goes into subfolders, and the try closes the stream and its directory
		// handles.
		try (Stream<Path> files = Files.walk(settings.sourcePath)) {
			// Lower-casing the name means .PTS also matches. Sorting by path makes the order, and
			// so the order of the path ids, the same on every run.
			files.filter(Files::isRegularFile).filter(p -> this != PTS || p.toString().toLowerCase().endsWith(".pts")).sorted()
				.forEach(p -> sources.add(new SourceFile(p.toFile(), exporter.getPathId(p.toString()))));
		} catch (IOException e) {
			// A failure in the walk is rethrown unchecked, so the caller gets no partial list.
			throw new UncheckedIOException(e);
		}
		return sources;
	}

	/** The corners of the bounds of each source's points that the settings' filter keeps. */
	public List<Point3f> buildIndex(List<SourceFile> sources, Settings2 settings) {
		final List<Point3f> corners = new ArrayList<>();
		for (SourceFile source : sources) {
			// The minimum starts at the largest float and the maximum at the most negative one, so
			// the first kept cell sets both.
			final Point3f min = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
			final Point3f max = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
			boolean any = false;
			// Each source is read cell by cell, with the settings' step size.
			for (Iterator<Cell> cells = source.cells(settings.stepSize); cells.hasNext();) {
				final Cell cell = cells.next();
				if (settings.filter == null || settings.filter.test(cell)) {
					min.set(Math.min(min.x, cell.x()), Math.min(min.y, cell.y()), Math.min(min.z, cell.z()));
					max.set(Math.max(max.x, cell.x()), Math.max(max.y, cell.y()), Math.max(max.z, cell.z()));
					any = true;
				}
			}
			// A source with no kept cells adds nothing, so the pairs can be fewer than the
			// sources. For example, three sources, one of them fully filtered out, give four
			// corners, not six.
			if (any) {
				corners.add(min);
				corners.add(max);
			}
		}
		return corners;
	}
}
