/*
 * Reads the settings from Java system properties on every call, with nothing cached, so a property
 * set later is seen by the next call.
 */
package unnamed;

import java.util.List;

/**
 * The preferences of the tool panels' tables, as system settings: {@code app.itemPreset} (the known
 * items, separated as the code splits them), {@code app.showComments}, {@code app.sampleCount} and
 * {@code app.treeColumns} (comma separated).
 */
public final class TablePreferences {

	private TablePreferences() {
	}

	/** The known items that replace the application's, or null. */
	public static String getItemPreset() {
		return System.getProperty("app.itemPreset");
	}

	public static boolean isShowComments() {
		// Boolean.getBoolean is true only when the property equals "true", case ignored; an absent
		// property gives false.
		return Boolean.getBoolean("app.showComments");
	}

	public static int getSampleCount() {
		// Integer.getInteger gives the default 0 when the property is absent or not a decimal
		// number.
		return Integer.getInteger("app.sampleCount", 0);
	}

	public static List<String> getSampleRows() {
		return List.of();
	}

	public static PropertyMap getSampleColumnKeys() {
		return new PropertyMap();
	}

	/** The columns of the tables' trees. */
	public static String[] getTreeColumns() {
		// Unset gives ["name", "label"]; the split keeps spaces, so "a, b" gives "a" and " b".
		return System.getProperty("app.treeColumns", "name,label").split(",");
	}
}
