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
}
