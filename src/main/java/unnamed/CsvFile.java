/*
 * Reads a whole CSV file into a header list and a jagged array of rows, choosing ';' or ',' as the
 * separator from the first line. Blank lines are dropped before the header is taken, so the header
 * is the first non-blank line. A read error is logged and gives an empty file instead of an
 * exception. The getters hand out the stored list and array directly.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A CSV file read whole: its header (the column names) and its rows. Cells are separated by ';' when the header
 * holds one, else by ','; a cell in double quotes may hold the separator.
 */
public class CsvFile {
	private final Path path;
	private final List<String> header;
	private final String[][] rows;

	private CsvFile(Path path, List<String> header, String[][] rows) {
		this.path = path;
		this.header = header;
		this.rows = rows;
	}

	/** The file read; an unreadable file reads as one without header and rows. */
	public static CsvFile read(Path path) {
		final List<String> lines = new ArrayList<>();
		try {
			// Blank lines are skipped here, so a blank line never becomes the header and never
			// takes a row index.
			Files.readAllLines(path, StandardCharsets.UTF_8).stream().filter(line -> !line.isBlank()).forEach(lines::add);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		if (lines.isEmpty()) {
			return new CsvFile(path, new ArrayList<>(), new String[0][]);
		}
		// Only the header decides the separator. For example, a header of a;b makes every row
		// split on ';', even a row that holds commas.
		final char separator = lines.get(0).indexOf(';') >= 0 ? ';' : ',';
		// There is one row for each line after the header, so a file with only a header gives zero
		// rows.
		final String[][] rows = new String[lines.size() - 1][];
		for (int i = 1; i < lines.size(); i++) {
			rows[i - 1] = split(lines.get(i), separator);
		}
		return new CsvFile(path, java.util.Arrays.asList(split(lines.get(0), separator)), rows);
	}

	private static String[] split(String line, char separator) {
		final List<String> cells = new ArrayList<>();
		final StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				// Quote characters only switch the quoted state and are never kept. For example,
				// with ';' as the separator, the line "a;b";c gives the cells a;b and c.
				quoted = !quoted;
			} else if (c == separator && !quoted) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		// The last cell is added after the loop, so a trailing separator gives a final empty cell,
		// and an empty line gives one empty cell.
		cells.add(cell.toString());
		return cells.toArray(new String[0]);
	}

	public Path getPath() {
		return path;
	}

	public List<String> getHeader() {
		return header;
	}

	/** The column names: the header's cells. */
	public List<String> getNames() {
		return header;
	}

	/** The number of columns: the most cells of a row (the header's when there are no rows). */
	public int getColumnCount() {
		// When there are rows, the header's size is ignored. For example, a header of 3 cells with
		// rows of 2 and 4 cells gives 4.
		int count = rows.length == 0 ? header.size() : 0;
		for (String[] row : rows) {
			count = Math.max(count, row.length);
		}
		return count;
	}

	public String[][] getRows() {
		return rows;
	}

	/** The cell of {@code row}, column {@code column}; "" when the row is shorter. */
	public String valueAt(int row, int column) {
		// Only a row that is too short gives "". A row index out of range throws
		// ArrayIndexOutOfBoundsException.
		return column < rows[row].length ? rows[row][column] : "";
	}
}
