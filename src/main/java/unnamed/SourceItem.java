/*
 * Extends AddNotification with remove, which passes this item to removeItem of the Application
 * that getInstance returns; what happens next depends on that method.
 */
package unnamed;

/**
 * An item of one of the kinds that documents number (DocumentFactory registers it); the scene builder makes a
 * scene of it as an image source, and keeps it as a point of interest or removes it.
 */
public class SourceItem extends AddNotification {

	/** Takes the source out of the scene and tells the program's listeners. */
	public void remove(boolean keepFiles, boolean notify) {
		Application.getInstance().removeItem(this);
	}
}
