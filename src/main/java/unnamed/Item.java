package unnamed;

import java.io.File;

/** An item read from a file. */
public interface Item {

	/** The file the item was read from, or null. */
	File getFile();

	/** True when the item was read from {@code file}. */
	default boolean matches(File file) {
		return getFile() != null && getFile().equals(file);
	}

	/** True when the item is chosen in an import table. */
	boolean isSelected();

	void setSelected(boolean selected);

	/** The case text the item is filed under. */
	String getCaseText();

	void setCaseText(String caseText);
}
