/*
 * An AddNotification named by the last element of its path. It keeps the path, a favourite flag
 * and the platform's file icon from UIManager, and toString puts a star before a favourite's name,
 * which is the text renderers show.
 */
package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.UIManager;

/** A preset of a store: a file of the store's folder, by its path there; a favourite is marked with a star. */
public class SpecNode extends AddNotification {

	private final Path relativePath;
	private boolean favorite;

	public SpecNode(Path relativePath) {
		// A root path has no file name, so getFileName returns null and this line throws a
		// NullPointerException.
		super(relativePath.getFileName().toString());
		this.relativePath = relativePath;
	}

	public Path getRelativePath() {
		return relativePath;
	}

	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	@Override
	public String toString() {
		return favorite ? "★ " + getName() : getName();
	}
}
