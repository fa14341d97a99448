/*
 * Writes elements as one-sheet xlsx workbooks with Apache POI. writeSheet lays out an optional
 * title row, a header of translated labels and one row per element: name, type and category first,
 * then the requested columns. The static helpers open the file, call writeSheet, and report
 * failure as a return value instead of an exception.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes scene elements as a spreadsheet (an xlsx workbook) to a stream: a row per element, with its name, type and
 * category and then the values of the columns asked for.
 */
public class ExportWriter {

	/**
	 * writeSheet only flushes this stream and never closes it; the static helpers close theirs
	 * with try-with-resources.
	 */
	private final OutputStream out;

	public ExportWriter(OutputStream out) {
		this.out = out;
	}

	/** Writes the workbook of one sheet {@code sheetName}: its title row (when there is one), a header, the elements. */
	public void writeSheet(String sheetName, String title, List<SceneElement> elements, String[] columns) {
		// Null columns mean only the three fixed columns are written.
		final String[] fields = columns == null ? new String[0] : columns;
		try (Workbook workbook = new XSSFWorkbook()) {
			final Sheet sheet = sheetName == null || sheetName.isBlank() ? workbook.createSheet()
					: workbook.createSheet(WorkbookUtil.createSafeSheetName(sheetName));
			int rowIndex = 0;
			if (title != null && !title.isEmpty()) {
				// With title "T" and columns {"area"}, row 0 holds "T", row 1 the header and the
				// elements start at row 2. Without a title, everything moves up one row.
				sheet.createRow(rowIndex++).createCell(0).setCellValue(title);
			}
			final Row header = sheet.createRow(rowIndex++);
			header.createCell(0).setCellValue(Messages.get("name"));
			header.createCell(1).setCellValue(Messages.get("type"));
			header.createCell(2).setCellValue(Messages.get("category"));
			for (int i = 0; i < fields.length; i++) {
				header.createCell(3 + i).setCellValue(Messages.get(fields[i]));
			}
			for (SceneElement element : elements) {
				final Row row = sheet.createRow(rowIndex++);
				row.createCell(0).setCellValue(element.getName());
				row.createCell(1).setCellValue(element.getType());
				row.createCell(2).setCellValue(element.getCategory());
				for (int i = 0; i < fields.length; i++) {
					row.createCell(3 + i).setCellValue(element.getValue(fields[i]));
				}
			}
			workbook.write(out);
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes all {@code elements} to {@code timedPath}, in a sheet named after {@code exportPath}; the error, or null. */
	public static String writeCombined(List<SceneElement> elements, String exportPath, String timedPath) {
		try (OutputStream stream = new FileOutputStream(timedPath)) {
			// The sheet is named after exportPath while the bytes go to timedPath.
			new ExportWriter(stream).writeSheet(FilenameUtils.getBaseName(exportPath), null, elements, null);
			return null;
		} catch (IOException | UncheckedIOException e) {
			Log.logger.error(Log.stackTrace(e));
			return e.getMessage();
		}
	}

	/** Writes {@code elements} with the columns {@code columns} to {@code path} (given the extension); false on failure. */
	public static boolean writeSeparate(List<SceneElement> elements, String[] columns, String path, String extension) {
		// Path "out" with extension ".xlsx" becomes "out.xlsx", and the sheet is named "out".
		// "out.xlsx" stays as it is, and so does any path when the extension is empty.
		final String file = extension.isEmpty() || path.endsWith(extension) ? path : path + extension;
		try (OutputStream stream = new FileOutputStream(file)) {
			new ExportWriter(stream).writeSheet(FilenameUtils.getBaseName(file), null, elements, columns);
			return true;
		} catch (IOException | UncheckedIOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
