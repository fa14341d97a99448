/*
 * Holds two static dialogs. One shows a feature's name, either to confirm or only to display. The
 * other asks where to save a copy of a file and copies it there.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import core.DemoFeature;

/** Opens the settings dialog of a feature over a window, and the export dialog of a file. */
public final class ActionHelper {

	private ActionHelper() {
	}

	/**
	 * Shows the feature's settings; with {@code confirm} the user applies or cancels them, else they are shown.
	 * True when they were applied.
	 */
	public static boolean showDialog(Window owner, DemoFeature feature, boolean confirm) {
		if (!confirm) {
			// A message dialog has only one answer, so without confirmation the settings always
			// count as applied.
			JOptionPane.showMessageDialog(owner, feature.name(), feature.name(), JOptionPane.PLAIN_MESSAGE);
			return true;
		}
		// Only OK counts as applied. Cancel, or closing the dialog, returns false.
		return JOptionPane.showConfirmDialog(owner, feature.name(), feature.name(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	/**
	 * Exports {@code file}: its copy is written where the user chooses in the save dialog over {@code owner}, which
	 * starts in {@code folder} with the file's name. True when it was written; false with no file or when cancelled.
	 */
	public static boolean showDialog(File file, Path folder, Window owner) {
		if (file == null) {
			return false;
		}
		final JFileChooser chooser = new FileChooser(folder.toFile());
		// Preselects the folder plus the file's own name, so that a.txt offered for the folder
		// reports is preselected as reports/a.txt and the user can save without typing.
		chooser.setSelectedFile(folder.resolve(file.getName()).toFile());
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		try {
			// An existing file at the chosen place is overwritten. A failed copy is logged with
			// its message and reported as false.
			Files.copy(file.toPath(), chooser.getSelectedFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}
}
