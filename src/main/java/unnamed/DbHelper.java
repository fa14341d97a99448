/*
 * Builds SQL text from table and column names and runs it through statements that
 * ConnectionManager keeps for each url and text. Every query goes through prepare, which asks the
 * manager for a stored statement and prepares one on first use. Names are put in double quotes and
 * values always go in as parameters. distinct drops repeated column names while keeping their
 * order, so the column list and the values stay aligned. Failures are logged with their SQL and
 * come back as false, -1 or null rather than being thrown.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The SQL of the data layer's tables, run on the connection that a {@link ConnectionManager} keeps for a url:
 * each text is prepared once per thread in the manager's statement pools. Names are quoted identifiers, values
 * are parameters; an empty schema is the connection's own.
 */
public final class DbHelper {

	private DbHelper() {
	}

	/** Creates the schema (when one is named) and the table with {@code columns}, keyed by {@code keys}. */
	public static boolean createTable(ConnectionManager cm, String url, String schema, String table, String[] columns,
			String[] keys) {
		// An empty schema skips CREATE SCHEMA, and name() then leaves the table unqualified.
		if (!schema.isEmpty() && !run(cm, url, "CREATE SCHEMA IF NOT EXISTS " + quote(schema), List.of())) {
			return false;
		}
		final List<String> parts = new ArrayList<>();
		for (String column : distinct(columns)) {
			// Every column is created as VARCHAR, whatever values later go into it.
			parts.add(quote(column) + " VARCHAR");
		}
		// The keys are also de-duplicated. For example, the keys {id, id} give PRIMARY KEY ("id").
		parts.add("PRIMARY KEY (" + join(distinct(keys), "%s") + ")");
		return run(cm, url, "CREATE TABLE IF NOT EXISTS " + name(schema, table) + " (" + String.join(", ", parts) + ")",
				List.of());
	}

	/** Creates the table with {@code columns}, keyed by the one column {@code key}. */
	public static boolean createKeyedTable(ConnectionManager cm, String url, String schema, String table,
			String[] columns, String key) {
		return createTable(cm, url, schema, table, columns, new String[] { key });
	}

	/** Creates an index of the table on {@code column}. */
	public static boolean createIndex(ConnectionManager cm, String url, String schema, String table, String[] columns,
			String column) {
		// The index name is table_column quoted as one identifier, without a schema. For example,
		// table t and column c give "t_c".
		return run(cm, url, "CREATE INDEX IF NOT EXISTS " + quote(table + "_" + column) + " ON " + name(schema, table)
				+ " (" + quote(column) + ")", List.of());
	}

	/** Inserts a row: each column takes the value of its name in {@code values} (null when it has none). */
	public static boolean insertRow(ConnectionManager cm, String url, String table, String[] columns,
			PropertyMap values) {
		// The table is quoted without a schema, so the row goes into the connection's default
		// schema.
		return insert(cm, url, quote(table), columns, values);
	}

	private static boolean insert(ConnectionManager cm, String url, String name, String[] columns, PropertyMap values) {
		final List<Object> row = new ArrayList<>();
		// The values follow the same de-duplicated order as the column list built below, so the
		// i-th ? gets the i-th value.
		for (String column : distinct(columns)) {
			row.add(values.get(column));
		}
		return run(cm, url, "INSERT INTO " + name + " (" + join(distinct(columns), "%s") + ") VALUES ("
				+ join(distinct(columns), "?") + ")", row);
	}

	/** Updates the row whose {@code key} column has the value of {@code values}, or inserts it when there is none. */
	public static boolean insertKeyedRow(ConnectionManager cm, String url, String table, String[] columns, String key,
			PropertyMap values) {
		// others holds every column except key. The values are laid out as the SET values in
		// order, then the key's value for the WHERE clause.
		final List<String> others = new ArrayList<>(distinct(columns));
		others.remove(key);
		final List<Object> row = new ArrayList<>();
		for (String column : others) {
			row.add(values.get(column));
		}
		row.add(values.get(key));
		// With only the key column there is nothing to update, so the call goes straight to the
		// insert.
		final int updated = others.isEmpty() ? 0
				: update(cm, url, "UPDATE " + quote(table) + " SET " + join(others, "%s = ?") + " WHERE " + quote(key)
						+ " = ?", row);
		// The insert runs only when the update worked but touched no row. A failed update (-1)
		// returns false without inserting.
		return updated > 0 || updated == 0 && insertRow(cm, url, table, columns, values);
	}

	/** Sets the columns {@code keys} to {@code values} in the rows whose {@code idColumn} is one of {@code ids}. */
	public static boolean updateWhereIn(ConnectionManager cm, String url, String schema, String table,
			String[] columns, String[] keys, String[] values, String idColumn, String[] ids) {
		// The parameters are the SET values first, then the ids, in the order of the placeholders,
		// so keys and values must have the same length.
		final List<Object> parameters = new ArrayList<>(List.of(values));
		Collections.addAll(parameters, (Object[]) ids);
		// A run that matches no rows still counts as success here.
		return update(cm, url, "UPDATE " + name(schema, table) + " SET " + join(List.of(keys), "%s = ?") + " WHERE "
				+ quote(idColumn) + " IN (" + join(List.of(ids), "?") + ")", parameters) >= 0;
	}

	/** Sets the one column {@code column} to {@code value} in the row whose id (the first of {@code columns}) is {@code id}. */
	public static boolean updateColumn(ConnectionManager cm, String url, String table, String[] columns, String column,
			int value, int id) {
		// columns[0] is taken as the id column, and both value and id are bound as integers.
		return run(cm, url, "UPDATE " + quote(table) + " SET " + quote(column) + " = ? WHERE " + quote(columns[0])
				+ " = ?", List.of(value, id));
	}

	/**
	 * The rows whose {@code key} column has {@code value} (bound as {@code type}), with their {@code columns};
	 * {@code ordered}, in the order of {@code idColumn}. Null when the query fails.
	 */
	public static ResultSet select(ConnectionManager cm, String url, String schema, String table, String[] columns,
			String key, Object value, ValueType type, boolean ordered, String idColumn) {
		// The columns are de-duplicated exactly as readRow does, because readRow reads them back
		// by position.
		final String sql = "SELECT " + join(distinct(columns), "%s") + " FROM " + name(schema, table) + " WHERE "
				+ quote(key) + " = ?" + (ordered ? " ORDER BY " + quote(idColumn) : "");
		try {
			final PreparedStatement statement = prepare(cm, url, sql);
			// With INT the value must be a Number and is bound with setInt; a value of any other
			// type throws, and the query gives null. Other types go through setObject.
			if (type == ValueType.INT) {
				statement.setInt(1, ((Number) value).intValue());
			} else {
				statement.setObject(1, value);
			}
			// The result set comes from the stored statement, and JDBC closes it when that
			// statement runs again. It should therefore be read before the same query is issued
			// again.
			return statement.executeQuery();
		} catch (SQLException | RuntimeException e) {
			Log.logger.error(e.getMessage() + ": " + sql);
			return null;
		}
	}

	/** The current row of {@code rs}, read as {@link #select} lists the columns: each value under its column. */
	public static PropertyMap readRow(ResultSet rs, String[] columns) {
		final PropertyMap row = new PropertyMap();
		// JDBC columns count from 1. The index moves on even when a read fails, so the later
		// columns keep their positions and the failed one is just missing from the row.
		int index = 1;
		for (String column : distinct(columns)) {
			try {
				row.put(column, rs.getObject(index++));
			} catch (SQLException e) {
				Log.logger.error(e.getMessage());
			}
		}
		return row;
	}

	/**
	 * Inserts the rows of the workbook's first sheet: its first row names the columns, each cell of the rows below
	 * is the text of its column's value. False when a row is refused.
	 */
	public static boolean importWorkbook(ConnectionManager cm, String url, String schema, String table,
			String[] columns, XSSFWorkbook workbook) {
		// Only the first sheet is read. An empty sheet inserts nothing and counts as done.
		final Sheet sheet = workbook.getSheetAt(0);
		final DataFormatter formatter = new DataFormatter();
		final Iterator<Row> rows = sheet.iterator();
		if (!rows.hasNext()) {
			return true;
		}
		final List<String> header = new ArrayList<>();
		// The header row gives the map's keys. insert then picks only the names in columns, so
		// extra sheet columns are ignored.
		rows.next().forEach(cell -> header.add(formatter.formatCellValue(cell)));
		boolean done = true;
		while (rows.hasNext()) {
			final Row row = rows.next();
			final PropertyMap values = new PropertyMap();
			for (int i = 0; i < header.size(); i++) {
				// getCell returns null for a missing cell, and DataFormatter formats that as an
				// empty string.
				values.put(header.get(i), formatter.formatCellValue(row.getCell(i)));
			}
			// &= keeps going after a failed row, so every row is tried and a single failure makes
			// the whole result false. Unlike insertRow, this insert uses the schema.
			done &= insert(cm, url, name(schema, table), columns, values);
		}
		return done;
	}

	private static boolean run(ConnectionManager cm, String url, String sql, List<?> parameters) {
		// Zero affected rows still counts as success; only a failure (-1) gives false.
		return update(cm, url, sql, parameters) >= 0;
	}

	/** Runs an update with its parameters; the number of rows changed, or -1 when it fails. */
	private static int update(ConnectionManager cm, String url, String sql, List<?> parameters) {
		try {
			final PreparedStatement statement = prepare(cm, url, sql);
			for (int i = 0; i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i));
			}
			return statement.executeUpdate();
		} catch (SQLException | RuntimeException e) {
			Log.logger.error(e.getMessage() + ": " + sql);
			return -1;
		}
	}

	/** The statement of this thread that {@code cm} keeps for the text, prepared on first use. */
	private static PreparedStatement prepare(ConnectionManager cm, String url, String sql) throws SQLException {
		final NamedKey key = new NamedKey(sql);
		// A missing statement is prepared and stored. If the manager cannot do that, the
		// SQLException ends up in the caller's catch block.
		if (cm.getStatement(url, key) == null && !cm.putPreparedStatement(url, key, sql)) {
			throw new SQLException("no connection for " + url);
		}
		return (PreparedStatement) cm.getStatement(url, key);
	}

	private static LinkedHashSet<String> distinct(String[] names) {
		// LinkedHashSet drops repeats but keeps the first order, so {a, b, a} gives a, b. List.of
		// throws on a null name.
		return new LinkedHashSet<>(List.of(names));
	}

	/** The names quoted into {@code format} ("%s" the name itself), joined by commas. */
	private static String join(java.util.Collection<String> names, String format) {
		final List<String> parts = new ArrayList<>();
		for (String name : names) {
			// For example, the format %s = ? and the name x give "x" = ?.
			parts.add(format.replace("%s", quote(name)));
		}
		return String.join(", ", parts);
	}

	private static String name(String schema, String table) {
		return (schema.isEmpty() ? "" : quote(schema) + ".") + quote(table);
	}

	private static String quote(String name) {
		// Inner double quotes are doubled, so a name such as a"b becomes "a""b" and stays one
		// identifier.
		return '"' + name.replace("\"", "\"\"") + '"';
	}
}
