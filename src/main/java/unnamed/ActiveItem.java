package unnamed;

import java.nio.file.Path;

/** The item the program works on (the open project): its name, label and place. */
public interface ActiveItem {

	/** The item's name; with {@code full}, as a file name. */
	String getName(boolean full);

	String getLabel();

	Path getLocation();

	/** True when the item is loaded and can be used. */
	boolean isReady();
	/** The item that this one belongs to: a project belongs to itself. */
	default ActiveItem getOwner() {
		return this;
	}

	/** What numbers the item among the others, as a project's id: its name. */
	default String getNumber() {
		return getName(false);
	}
}
