/*
 * Saves document records as rows keyed by path in one database table. The connection, statement
 * and table are set up on the first store or record. store writes the first five columns; record
 * then marks the same row through a second update on its path.
 */
package unnamed;

/**
 * The register of saved documents: a table of the program's database (see {@link ConnectionManager}'s
 * settings), one row per document file, opened on first use.
 */
public class Repository {

	/** Key of the connection, and the table. */
	static final String URL = "documents";
	static final String TABLE = "documents";
	static final String[] COLUMNS = { "path", "name", "identifier", "note", "status", "recorded" };

	private ConnectionManager database;

	/**
	 * The first call builds, opens and prepares the manager and makes the table with path as key;
	 * later calls reuse the same manager.
	 */
	private ConnectionManager database() {
		if (database == null) {
			database = new ConnectionManager(null, URL, TABLE);
			database.openConnection(URL, true);
			database.putStatement(URL, StatementType.SIMPLE);
			DbHelper.createKeyedTable(database, URL, "", TABLE, COLUMNS, "path");
		}
		return database;
	}

	/** Writes the document's row (made or replaced, its mark kept); false when the database refuses it. */
	public boolean store(SyncEntry document) {
		final PropertyMap row = new PropertyMap();
		row.put("path", document.path().toString());
		row.put("name", document.getName());
		row.put("identifier", document.identifier());
		row.put("note", document.note());
		row.put("status", String.valueOf(document.status()));
		// Arrays.copyOf(COLUMNS, 5) keeps path through status and drops recorded, so this write
		// never sets the mark.
		return DbHelper.insertKeyedRow(database(), URL, TABLE, java.util.Arrays.copyOf(COLUMNS, 5), "path", row);
	}

	/** Registers the document as recorded: its row is written and marked. */
	public boolean record(SyncEntry document) {
		// The && means the mark is set only after store succeeded; the update targets the row
		// whose path equals the document's.
		return store(document) && DbHelper.updateWhereIn(database(), URL, "", TABLE, COLUMNS,
				new String[] { "recorded" }, new String[] { "true" }, "path", new String[] { document.path().toString() });
	}
}
