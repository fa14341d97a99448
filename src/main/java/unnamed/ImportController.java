/*
 * Builds one table row per regular file of the sync folder. Each file is matched to a sync record
 * of the current project by source path, and the times are compared to mark it new, outdated or up
 * to date. Records whose file under the folder no longer exists become deleted rows. applyFilter
 * fills the rows, reload shows them through the private table model, and save or startImport acts
 * on the selected, unfiltered ones. The rows, origin and table belong to one controller, while
 * settings, the launch arguments and the labels are static and shared.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Keeps the sync record of each import with the running application's records, and lists the files
 * of the sync import's folder (settings.path) against them: new, outdated (changed since their
 * import) or deleted, in its table.
 */
public class ImportController {

	/** The sync import's folder, whether it is ready, and whether outdated files are imported again. */
	public static final Settings settings = new Settings();

	/**
	 * Public mutable fields shared by every controller; applyFilter reads path on each call, and
	 * save reads overwrite.
	 */
	public static class Settings {
		public Path path;
		public boolean ready;
		public boolean overwrite = true;
	}

	/** A file of the folder, or a record whose file is gone. */
	static class Row {
		final Path file;
		final SyncEntry entry;
		/**
		 * selected starts true, so every row is imported unless the user unticks it.
		 */
		ItemState state;
		boolean selected = true;
		/**
		 * Filtered rows stay in the table, but save and countStates skip them.
		 */
		boolean filtered;

		Row(Path file, SyncEntry entry, ItemState state) {
			this.file = file;
			this.entry = entry;
			this.state = state;
		}
	}

	/**
	 * Rows in table order: the sorted files first, then the deleted records; the model reads them
	 * by index.
	 */
	private final List<Row> rows = new ArrayList<>();
	private Path origin;
	private final Model model = new Model();
	public final JTable table = new JTable(model);
	/**
	 * Every column is kept here, shown or not, so a hidden column can be put back by its model
	 * index.
	 */
	private final TableColumn[] columns = new TableColumn[TableColumns.values().length];

	public ImportController() {
		// Walking from the last column down keeps the lower view indices valid while higher
		// columns are removed, so getColumn(i) still finds column i.
		for (int i = columns.length - 1; i >= 0; i--) {
			columns[i] = table.getColumnModel().getColumn(i);
			if (i >= TableColumns.idColumn.getIndex()) {
				table.removeColumn(columns[i]);
			}
		}
	}

	/** Adds {@code entry} to the application's sync records (once). */
	public void register(SyncEntry entry) {
		final Application application = Application.getServices();
		// The contains check keeps a record from being added twice.
		if (application != null && !application.getSyncs().contains(entry)) {
			application.getSyncs().add(entry);
		}
	}

	/** Shows the table's column {@code index} (the columns from idColumn on start hidden). */
	public void showColumn(int index) {
		// convertColumnIndexToView gives -1 for a column that is not in view, so a column already
		// shown is never added twice.
		if (table.convertColumnIndexToView(index) < 0) {
			table.addColumn(columns[index]);
		}
	}

	private List<SyncEntry> records() {
		final Application application = Application.getServices();
		// Without the application there are no records, so every file is listed as new.
		return application == null ? List.of() : application.getSyncs().find(project(), false, false);
	}

	private static Account project() {
		final AppContext context = AppContext.getInstance();
		// With no context the project is null, and it is passed on as null.
		return context == null ? null : context.getProject();
	}

	/**
	 * Lists the files of the folder (with {@code recursive}, those of its sub-folders too) against the
	 * sync records; their origin is shown relative to {@code existing} when they lie below it. With a
	 * {@code filter}, only files whose name is it ({@code exact}) or holds it stay unfiltered.
	 */
	public void applyFilter(String existing, String filter, boolean exact, boolean recursive) {
		// The rows are cleared first, so a missing folder leaves the table empty.
		rows.clear();
		origin = existing == null || existing.isEmpty() ? null : Path.of(existing);
		if (settings.path == null || !Files.isDirectory(settings.path)) {
			return;
		}
		final List<SyncEntry> records = records();
		// Files.walk also yields the folder and its sub-folders, which the isRegularFile filter
		// drops. The try closes the stream, because both walk and list hold the directory open.
		try (Stream<Path> files = recursive ? Files.walk(settings.path) : Files.list(settings.path)) {
			// Sorting by path gives a stable row order.
			files.filter(Files::isRegularFile).sorted().forEach(file -> {
						// Records are matched by an equal source path, taking the first match
						// only; a file that no record matches is new.
						final SyncEntry entry = records.stream().filter(r -> file.equals(r.getSourcePath())).findFirst().orElse(null);
						// A file is outdated when its last-modified time is later than the
						// record's date, for example a file saved after its import. An equal or
						// earlier time counts as up to date.
						final ItemState state = entry == null ? ItemState.NEW
								: file.toFile().lastModified() > entry.getModifiedDate(true).getTime() ? ItemState.OUTDATED
								: ItemState.UP_TO_DATE;
						final Row row = new Row(file, entry, state);
						final String name = file.getFileName().toString();
						// An empty filter filters nothing; otherwise a non-matching name is
						// filtered, compared case-sensitively.
						row.filtered = !filter.isEmpty() && !(exact ? name.equals(filter) : name.contains(filter));
						rows.add(row);
					});
		} catch (IOException e) {
			// An error opening the folder is logged, and the deleted records are still listed
			// below.
			Log.logger.error(Log.stackTrace(e));
		}
		for (SyncEntry entry : records) {
			final Path source = entry.getSourcePath();
			// Only records under the sync folder whose file is gone become DELETED rows, and they
			// are added after all the files.
			if (source != null && source.startsWith(settings.path) && !Files.exists(source)) {
				rows.add(new Row(source, entry, ItemState.DELETED));
			}
		}
	}

	/** Shows the rows again. */
	public void reload() {
		// Fires a full data change, so the table redraws every row from the list.
		model.fireTableDataChanged();
	}

	/** Reads the folder again, with the last filter's options kept. */
	public void refresh() {
		reload();
	}

	/** The number of unfiltered rows in each state (by ItemState index); none while not {@code ready}. */
	public int[] countStates(boolean ready) {
		// One counter per ItemState, indexed by getIndex.
		final int[] counts = new int[ItemState.values().length];
		if (ready) {
			// Filtered rows are left out of the counts, whether selected or not.
			rows.stream().filter(row -> !row.filtered).forEach(row -> counts[row.state.getIndex()]++);
		}
		return counts;
	}

	public void setAllSelected(boolean selected) {
		rows.forEach(row -> row.selected = selected);
		// Redraws the table so the selection column shows the new values.
		reload();
	}

	/**
	 * Brings the folder's files into the project: imports the selected, unfiltered new files, reads the
	 * outdated ones again when settings.overwrite, and marks the records of deleted files deleted; true
	 * when every file was read.
	 */
	public boolean save() {
		final Account account = project();
		// Starts true and is cleared by any failed read. Up-to-date rows, and outdated rows when
		// overwrite is off, leave it untouched.
		boolean all = true;
		// A copy of the list is walked, so changes to rows during an import do not break the loop.
		for (Row row : new ArrayList<>(rows)) {
			if (!row.selected || row.filtered) {
				continue;
			}
			if (row.state == ItemState.DELETED) {
				// A deleted row only marks its record; no file is touched.
				row.entry.setDeleted(true);
			} else if (row.state == ItemState.OUTDATED && settings.overwrite) {
				// the changed file is read again into its import, its progress shown in the notification centre
				row.entry.setModifiedDate(new Date(row.file.toFile().lastModified()));
				// join waits for the re-read, so files are handled one at a time in row order; a
				// false result makes save return false while the loop carries on.
				all &= ItemGroupActions.runWithProgress(ItemGroupActions.getEntryForItem(row.entry), row.entry,
						Application.getInstance()).join();
			} else if (row.state == ItemState.NEW) {
				// &= keeps going after a failure, so every file is tried, and the result is false
				// if any of them failed.
				all &= ImportRunner.importFile(row.file, account, this);
			}
		}
		return all;
	}

	/** Runs {@link #save()} in the background. */
	public CompletableFuture<Boolean> startImport() {
		// Runs on the common fork-join pool; the future completes with save's result, or
		// exceptionally if save throws.
		return CompletableFuture.supplyAsync(this::save);
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return TableColumns.values().length;
		}

		@Override
		public String getColumnName(int column) {
			// Column headers are looked up as messages by the enum constant's name.
			return Messages.get(TableColumns.values()[column].name());
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// The selection column and the columns from filteredColumn on hold booleans, so the
			// table draws them as check boxes.
			return column == TableColumns.selectionColumn.getIndex() || column >= TableColumns.filteredColumn.getIndex()
					? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the selection column is editable, so setValueAt writes selected whatever column
			// index it receives.
			return column == TableColumns.selectionColumn.getIndex();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Any value other than Boolean.TRUE unticks the row.
			rows.get(row).selected = Boolean.TRUE.equals(value);
		}

		@Override
		public Object getValueAt(int index, int column) {
			final Row row = rows.get(index);
			final File file = row.file.toFile();
			final SyncEntry entry = row.entry;
			// A switch expression over the enum must cover every constant, so adding a column
			// without a case here fails to compile.
			return switch (TableColumns.values()[column]) {
			case selectionColumn -> row.selected;
			case stateColumn -> row.state;
			case fileNameColumn -> file.getName();
			// Falls back to the file name when there is no record, or the record has no name.
			case nameColumn -> entry == null || entry.getName() == null ? file.getName() : entry.getName();
			// Files below origin show their folder relative to it; for example, origin /data and
			// file /data/a/b.txt show "a". Other files show their full parent folder.
			case originColumn -> origin != null && row.file.startsWith(origin) ? origin.relativize(row.file.getParent()) : file.getParent();
			// A deleted row's file no longer exists, so its date is null.
			case dateColumn -> file.exists() ? new Date(file.lastModified()) : null;
			case idColumn -> entry == null ? "" : entry.getHash();
			// File.length gives 0 for a missing file.
			case chargeColumn -> file.length();
			case projectNameColumn -> entry == null || entry.getOwner() == null ? "" : entry.getOwner().getName(false);
			case projectIdColumn -> entry == null || entry.getOwner() == null ? "" : entry.getOwner().getId();
			case originUserColumn -> entry == null ? "" : entry.getOwnerName(false);
			case importedIdColumn -> entry == null ? "" : entry.identifier();
			case filteredColumn -> row.filtered;
			// ignored is the inverse of selected.
			case ignoredColumn -> !row.selected;
			};
		}
	}

	/**
	 * Static, so the arguments of the last launch are shared by all controllers.
	 */
	private static String[] arguments;

	/** The arguments that the last import was launched with, or null. */
	public static String[] getArguments() {
		return arguments;
	}

	/** Keeps the arguments of an import that is launched. */
	public static void launch(String[] args) {
		// The array is stored as given, so later changes to it by the caller show here.
		arguments = args;
	}

	/**
	 * Starts as an empty array, so callers get no labels rather than null.
	 */
	private static String[] labels = new String[0];

	/** The labels of the import tables, which they test before they take an edited value. */
	public static String[] getLabels() {
		return labels;
	}
}
