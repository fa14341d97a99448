package unnamed;

/** Makes the column descriptions of tree tables from their data fields. */
public final class TreeFactory {

	private TreeFactory() {
	}

	/** The column title of each field: the field's message. */
	public static PropertyMap createLabels(String[] fields) {
		final PropertyMap labels = new PropertyMap();
		for (String field : fields) {
			labels.put(field, Messages.get(field));
		}
		return labels;
	}

	/** The class of each field's values: text. */
	public static PropertyMap createTypes(String[] fields) {
		final PropertyMap types = new PropertyMap();
		for (String field : fields) {
			types.put(field, String.class);
		}
		return types;
	}

	/** The entries of the JSON file at {@code path}: an array of objects, each as a map of its members' texts. */
	public static java.util.ArrayList<PropertyMap> parseList(String path) {
		final java.util.ArrayList<PropertyMap> entries = new java.util.ArrayList<>();
		try (javax.json.JsonReader reader = javax.json.Json.createReader(java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(path)))) {
			for (javax.json.JsonValue value : reader.readArray()) {
				entries.add(toMap(value.asJsonObject()));
			}
		} catch (java.io.IOException | RuntimeException e) {
			Log.logger.warn(Log.stackTrace(e));
		}
		return entries;
	}

	/** The members of the JSON object in the file at {@code path}, as texts. */
	public static PropertyMap parseMap(String path) {
		try (javax.json.JsonReader reader = javax.json.Json.createReader(java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(path)))) {
			return toMap(reader.readObject());
		} catch (java.io.IOException | RuntimeException e) {
			Log.logger.warn(Log.stackTrace(e));
			return new PropertyMap();
		}
	}

	private static PropertyMap toMap(javax.json.JsonObject object) {
		final PropertyMap map = new PropertyMap();
		object.forEach((key, value) -> map.put(key, value instanceof javax.json.JsonString text ? text.getString() : value.toString()));
		return map;
	}
	/** The title of each column of a tree table: its message. */
	public static PropertyMap buildTree(String[] columns) {
		return createLabels(columns);
	}

	/** The class of each column's values: text. */
	public static PropertyMap buildOtherTree(String[] columns) {
		return createTypes(columns);
	}

	/** The header of each column: its field's name. */
	public static PropertyMap createColumnMap(String[] fields) {
		return createLabels(fields);
	}

	/** How each column sorts: as text. */
	public static PropertyMap createSorterMap(String[] fields) {
		return createTypes(fields);
	}
}
