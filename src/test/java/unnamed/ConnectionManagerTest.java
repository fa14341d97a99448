/*
 * Runs the connection manager against an in-memory H2 database whose URL comes from a system
 * property. The test opens and caches a connection, creates a table, asks for column names and a
 * zero count, deletes by id, and takes statements on two threads. Clearing then closes both
 * statements and the connection. DB_CLOSE_DELAY=-1 keeps the in-memory database alive between
 * connections.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The connection manager against a table that the test makes in an in-memory database. */
class ConnectionManagerTest {

	@Test
	void opensFromItsSettingsAndRunsItsQueriesOnAStatementPerThread() throws Exception {
		System.setProperty(ConnectionManager.URL_PROPERTY, "jdbc:h2:mem:manager;DB_CLOSE_DELAY=-1");
		final ConnectionManager manager = new ConnectionManager(null, "main", "test");
		final Connection connection = manager.openConnection("main", true);
		// getConnection returns the connection opened just above, not a new one.
		assertSame(connection, manager.getConnection("main"));
		assertTrue(manager.putStatement("main", StatementType.SIMPLE));
		connection.createStatement().execute("CREATE TABLE items (id INT PRIMARY KEY, name VARCHAR(20))");

		// The query prefixes are hidden (empty), so the table argument carries the whole text.
		assertEquals(List.of("ID", "NAME"), manager.getColumnNames("SELECT * FROM items"));
		// The new table is empty, so the count is zero; after three inserts it is not.
		assertTrue(manager.isCountZero("id", "SELECT COUNT(*) FROM items"));
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO items VALUES (?, ?)")) {
			for (int id = 1; id <= 3; id++) {
				insert.setInt(1, id);
				insert.setString(2, "item" + id);
				insert.executeUpdate();
			}
		}
		assertFalse(manager.isCountZero("id", "SELECT COUNT(*) FROM items"));
		// Deleting id 2 changes one row; an empty id list changes none and gives 0.
		assertEquals(1, ConnectionManager.updateByIds(manager, "main", "DELETE FROM items WHERE id = ", List.of(2)));
		assertEquals(0, ConnectionManager.updateByIds(manager, "main", "DELETE FROM items WHERE id = ", List.of()));

		final Statement mine = manager.getStatement("main", StatementType.SIMPLE);
		assertSame(mine, manager.getStatement("main", StatementType.SIMPLE));
		final Statement[] other = new Statement[1];
		final Thread thread = new Thread(() -> other[0] = manager.getStatement("main", StatementType.SIMPLE));
		thread.start();
		thread.join();
		assertNotSame(mine, other[0], "each thread has its own statement");

		assertTrue(manager.clearStatements("main"));
		// Clearing closes the statements of both threads and the connection itself.
		assertTrue(mine.isClosed() && other[0].isClosed() && connection.isClosed());

		// A separate database, not tied to the manager; an AppContext is made before it is
		// released, and the connection ends up closed.
		final Connection released = java.sql.DriverManager.getConnection("jdbc:h2:mem:released");
		new AppContext();
		assertTrue(ConnectionManager.releaseConnection(released));
		assertTrue(released.isClosed(), "committed, then handed back to the application");
	}
}
