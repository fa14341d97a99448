/*
 * Exercises the sheet writer against an in-memory H2 database. The connection manager is pointed
 * at the database through a system property, then opens a connection and registers a statement.
 * The writer then creates its table, inserts a row, updates it and deletes by an id list. The test
 * keeps its own connection to read the table back after the update, and the after-each hook
 * returns the manager to strict mode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The sheet writer's table, written through a connection manager. Its table and column names are hidden (empty)
 * strings, so the table is the one-column table that those names make.
 */
class SheetWriterTest {

	/**
	 * Runs after every test, so later tests always find the manager strict, whatever this one set.
	 */
	@AfterEach
	void strictAgain() {
		ConnectionManager.setStrict(true);
	}

	@Test
	void createsItsTableAndWritesAndUpdatesItsRows() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
		// writer and this test see the same table.
		System.setProperty(ConnectionManager.URL_PROPERTY, "jdbc:h2:mem:sheet;DB_CLOSE_DELAY=-1");
		final ConnectionManager manager = new ConnectionManager(null, "sheet", "test");
		final Connection connection = manager.openConnection("sheet", true);
		assertTrue(manager.putStatement("sheet", StatementType.SIMPLE));

		assertTrue(SheetWriter.writeSummary(manager, "sheet"));
		final PropertyMap row = new PropertyMap();
		row.put("", "7");
		assertTrue(SheetWriter.writeRecord(manager, "sheet", row));
		final PropertyMap change = new PropertyMap();
		change.put("", "8");
		// The update is keyed by the config's id 7, which matches the value written above, and
		// replaces it with 8; the query then expects that one row to read "8".
		assertTrue(SheetWriter.writeOne(manager, "sheet", new BaseConfig(7, "seven", null), change));
		try (ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM \"\"")) {
			assertTrue(rs.next());
			assertEquals("8", rs.getString(1));
		}

		// Deleting ids clears the selection that is among them; the delete text itself is hidden.
		final RootGroups items = new RootGroups();
		items.setSelected(new BaseConfig(8, "eight", null), false);
		// Ids 8 and 9 are deleted; the writer is expected to return 0, and the selected config,
		// whose id 8 is among them, must be cleared.
		assertEquals(0, SheetWriter.writeIdList(manager, "sheet", List.of(8, 9), items));
		assertNull(items.getSelected(false));
	}
}
