/*
 * Starts the chooser in the given folder, or in the parent folder when given a file; null keeps
 * the default start.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/** A file chooser that opens in the folder of {@code reference} (or at that folder). */
public class FileChooserDialog extends JFileChooser {

	public FileChooserDialog(File reference) {
		super(reference == null || reference.isDirectory() ? reference : reference.getParentFile());
	}
}
