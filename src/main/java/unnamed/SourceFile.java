/*
 * Wraps a text file of points. getPointCount counts the non-blank lines once and caches the count,
 * prepare completes the ready future with whether the file can be read, and cells streams every
 * step-th non-blank line parsed into a Cell. The count is guarded by the object's lock. The
 * iterator reads lazily and closes its reader when it reaches the end of the file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/**
 * A source file of a point cloud's conversion: a text file of points, one a line ({@code x y z}, then
 * optionally an intensity and {@code r g b}), whose points carry the index of the file.
 */
public class SourceFile {

	private final File file;
	private final int index;
	private final CompletableFuture<Boolean> ready = new CompletableFuture<>();
	/**
	 * -1 marks the count as not yet taken; a read failure stores 0, so it is never retried.
	 */
	private long pointCount = -1;

	public SourceFile(File file, int index) {
		this.file = file;
		this.index = index;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	/** The lines of the file that are not empty. */
	public synchronized long getPointCount() {
		if (pointCount < 0) {
			try (Stream<String> lines = Files.lines(file.toPath())) {
				pointCount = lines.filter(line -> !line.isBlank()).count();
			} catch (IOException | UncheckedIOException e) {
				pointCount = 0;
			}
		}
		return pointCount;
	}

	/** Counts the file's points; the file is then ready if it can be read. */
	public void prepare() {
		getPointCount();
		// complete has an effect only the first time, so a later prepare keeps the first answer.
		ready.complete(file.canRead());
	}

	public CompletableFuture<Boolean> ready() {
		return ready;
	}

	/** Every {@code step}-th point of the file; a line that is not a point gives a point of index -1. */
	public Iterator<Cell> cells(int step) {
		final BufferedReader reader;
		try {
			reader = Files.newBufferedReader(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Iterator<>() {
			// The first line is read when the iterator is built, so hasNext is known at once, and
			// an empty file gives no elements.
			private String next = read();

			private String read() {
				try {
					String line;
					// A step below 1 counts as 1. With step 3 the reader passes two non-blank
					// lines and returns the third; blank lines never count.
					int skip = Math.max(1, step);
					do {
						line = reader.readLine();
						if (line != null && !line.isBlank()) {
							skip--;
						}
					} while (line != null && (line.isBlank() || skip > 0));
					if (line == null) {
						reader.close();
					}
					return line;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			@Override
			public boolean hasNext() {
				return next != null;
			}

			@Override
			public Cell next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				final Cell cell = parse(next);
				// The following line is read before returning, so a read error surfaces from next
				// as an UncheckedIOException.
				next = read();
				return cell;
			}
		};
	}

	private Cell parse(String line) {
		final String[] values = line.trim().split("[\\s,;]+");
		try {
			// The colour is white unless the line has at least six values; then the last three are
			// red, green and blue, so "1 2 3 255 0 0" gives 0xFF0000.
			int rgb = 0xFFFFFF;
			if (values.length >= 6) {
				final int n = values.length;
				rgb = Integer.parseInt(values[n - 3]) << 16 | Integer.parseInt(values[n - 2]) << 8 | Integer.parseInt(values[n - 1]);
			}
			return new Cell(Float.parseFloat(values[0]), Float.parseFloat(values[1]), Float.parseFloat(values[2]), 0, index, rgb);
		} catch (RuntimeException e) {
			// Any parse failure, such as fewer than three values or a non-number, gives a cell at
			// the origin instead of throwing.
			return new Cell(0, 0, 0, 0, -1);
		}
	}
}
