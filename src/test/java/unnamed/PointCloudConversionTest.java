/*
 * Writes plain-text .pts point files into a temporary folder, runs PointCloudExporter the way its
 * main() would, and reads back the index file and the binary octree it produces. It also checks
 * that a source which reports it isn't ready makes the asynchronous export end with an
 * IOException. A folder with no sources is refused by the synchronous runExport, which hands the
 * exception back and leaves the output folder unwritten.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The point cloud conversion (PointCloudExporter with its TransferWorker), as its main() runs it. */
class PointCloudConversionTest {

	@TempDir
	Path folder;

	@Test
	void sourcePointsBecomeTheIndexAndTheOctreeFile() throws Exception {
		final Path sources = Files.createDirectories(folder.resolve("sources"));
		// The first line, "1000", is a header line and isn't counted as a point.
		final List<String> lines = new ArrayList<>(List.of("1000"));
		for (int i = 0; i < 1000; i++) {
			// A 10 × 10 × 10 grid of points with the values 50, 255, 0 and 0 after x, y and z; for
			// example, i = 123 gives "3 2 1 50 255 0 0".
			lines.add(i % 10 + " " + i / 10 % 10 + " " + i / 100 + " 50 255 0 0");
		}
		Files.write(sources.resolve("a.pts"), lines);
		// The second file adds one point, "20 0 0"; its text line isn't counted as a point, so
		// 1001 points in all.
		Files.write(sources.resolve("b.pts"), List.of("20 0 0", "no point here"));
		final Settings2 settings = Settings2.createDefault();
		settings.sourcePath = sources;
		settings.basePath = folder.resolve("out");
		settings.kind = IndexMode.LOCATORS;
		final List<String> messages = new ArrayList<>();

		// The future completes with null when the export succeeds; the get waits at most 60
		// seconds.
		assertNull(new PointCloudExporter(settings).exportAsync(new ExportControl(), messages::add).get(60, TimeUnit.SECONDS));

		// The index file records the capacity taken from the settings.
		assertTrue(Files.readString(settings.basePath.resolve("cloud.index")).contains("capacity=" + settings.capacity));
		try (DataInputStream octree = new DataInputStream(Files.newInputStream(settings.basePath.resolve("cloud.octree")))) {
			// The header is read in order: an int that isn't checked, the node count, the total
			// number of point bytes, and six doubles that are skipped.
			octree.readInt();
			final int nodes = octree.readInt();
			assertEquals(1001 * PointSource.POINT_BYTES, octree.readLong(), "every point but the header lines");
			octree.skipNBytes(6 * Double.BYTES);
			long points = 0;
			// Each node entry is a long, an int, and then the number of point bytes it holds;
			// these are summed back into a point count.
			for (int i = 0; i < nodes; i++) {
				octree.readLong();
				octree.readInt();
				points += octree.readInt() / PointSource.POINT_BYTES;
			}
			assertEquals(1001, points);
			assertTrue(nodes > 1, "a node keeps its capacity, its children the rest");
		}
	}

	@Test
	void aSourceThatIsNotReadyFailsTheConversion() throws Exception {
		final Path source = Files.write(folder.resolve("a.pts"), List.of("1 2 3", "2 3 4"));
		final Settings2 settings = Settings2.createDefault();
		settings.basePath = folder.resolve("out");
		settings.kind = IndexMode.E57;
		// An anonymous SourceFile whose prepare() completes its ready future with false instead of
		// loading anything.
		settings.sourceFiles = List.of(new SourceFile(source.toFile(), 0) {
			@Override
			public void prepare() {
				ready().complete(false);
			}
		});

		// The export doesn't throw; its future completes with the IOException as its value.
		assertInstanceOf(java.io.IOException.class, new PointCloudExporter(settings).exportAsync(new ExportControl(), s -> {
		}).get(60, TimeUnit.SECONDS));
	}

	@Test
	void aFolderWithoutSourcesIsRefusedBeforeAnythingIsWritten() throws Exception {
		final Settings2 settings = Settings2.createDefault();
		settings.sourcePath = Files.createDirectories(folder.resolve("empty"));
		settings.basePath = folder.resolve("out");
		settings.kind = IndexMode.LOCATORS;

		// runExport runs synchronously and returns the exception rather than throwing it.
		assertInstanceOf(IllegalArgumentException.class, new PointCloudExporter(settings).runExport(new ExportControl(), s -> {
		}));
		// The refusal comes before the output folder is created.
		assertFalse(Files.exists(settings.basePath));
	}
}
