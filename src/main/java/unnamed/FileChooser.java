/*
 * Extends JFileChooser with a static helper that shows an open or save dialog, set up with a
 * title, a selection mode, filters and a starting file, and returns the chosen path or null. When
 * saving, a name that none of the offered filters accepts gets the selected extension filter's
 * first extension appended.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/** The program's file chooser. */
public class FileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	public FileChooser() {
	}

	public FileChooser(File directory) {
		super(directory);
	}

	private static File currentFile;

	/**
	 * Asks for a file to save ({@code save}) or open in {@code mode}, starting in {@code folder} with
	 * {@code fileName}, among the {@code filters}; a file saved that none of them accepts gets the chosen
	 * filter's first extension.
	 * Null when the user cancels.
	 */
	public static java.nio.file.Path choose(String title, java.nio.file.Path folder, String fileName, java.awt.Component parent,
			int mode, java.util.List<javax.swing.filechooser.FileFilter> filters, boolean save) {
		// A null folder leaves JFileChooser to start in its default directory.
		final FileChooser chooser = new FileChooser(folder == null ? null : folder.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(mode);
		filters.forEach(chooser::addChoosableFileFilter);
		if (!filters.isEmpty()) {
			// The first filter is made the selected one, so the dialog starts on it.
			chooser.setFileFilter(filters.get(0));
		}
		// A suggested name is resolved against the folder; if either is missing, no file is
		// preselected.
		if (fileName != null && folder != null) {
			chooser.setSelectedFile(folder.resolve(fileName).toFile());
		}
		final int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (answer != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		File chosen = chooser.getSelectedFile();
		// Example: saving "plan" while an xml extension filter is selected and no offered filter
		// accepts "plan" gives "plan.xml"; "plan.xml" is kept as it is.
		if (save && chooser.getFileFilter() instanceof javax.swing.filechooser.FileNameExtensionFilter filter
				&& filters.stream().noneMatch(offered -> offered.accept(chooser.getSelectedFile()))) {
			chosen = new File(chosen.getPath() + "." + filter.getExtensions()[0]);
		}
		return chosen.toPath();
	}

	public static void setCurrentFile(File file) {
		currentFile = file;
	}

}
