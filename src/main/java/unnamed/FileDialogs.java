/*
 * Shows a Swing file dialog driven by JavaFX extension filters. Each JavaFX filter is converted to
 * a Swing extension filter, the dialog is shown over the application frame, and the chosen files
 * are returned with the JavaFX filter that matches the Swing filter in effect. The conversion
 * keeps both lists in the same order, which lets the final lookup map back by index.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The program's file dialog: the files of the extension filters given, from a folder, in the mode asked for. */
public final class FileDialogs {

	private FileDialogs() {
	}

	/**
	 * Asks for files in {@code initial} (a folder, or a file whose folder is meant), under {@code title}; the first of
	 * {@code filters} is chosen first. {@code name} and {@code options} are not used by this dialog.
	 */
	public static ChooserResult show(FileDialogMode mode, File initial, String name, List<ExtensionFilter> filters,
			Object options, Object title) {
		// A starting point that is a file is replaced by its folder, so the dialog opens there.
		final JFileChooser chooser = new FileChooser(initial != null && initial.isFile() ? initial.getParentFile() : initial);
		chooser.setMultiSelectionEnabled(mode == FileDialogMode.OPEN_MULTIPLE);
		if (title != null) {
			chooser.setDialogTitle(title.toString());
		}
		final List<FileFilter> swingFilters = new ArrayList<>();
		if (filters != null) {
			for (ExtensionFilter filter : filters) {
				// Swing filters take bare extensions, so a leading "*." is dropped: "*.xml"
				// becomes "xml".
				final String[] extensions = filter.getExtensions().stream().map(e -> e.replaceFirst("^\\*\\.", ""))
						.toArray(String[]::new);
				final FileFilter swingFilter = new FileNameExtensionFilter(filter.getDescription(), extensions);
				swingFilters.add(swingFilter);
				chooser.addChoosableFileFilter(swingFilter);
			}
			if (!swingFilters.isEmpty()) {
				chooser.setFileFilter(swingFilters.get(0));
			}
		}
		// With no application instance, the dialog has no owner frame.
		final int answer = mode == FileDialogMode.SAVE ? chooser.showSaveDialog(Application.getInstance() == null ? null
				: Application.getInstance().getFrame()) : chooser.showOpenDialog(Application.getInstance() == null ? null
						: Application.getInstance().getFrame());
		// A cancelled dialog leaves this list empty.
		final List<File> files = new ArrayList<>();
		if (answer == JFileChooser.APPROVE_OPTION) {
			if (chooser.isMultiSelectionEnabled()) {
				files.addAll(List.of(chooser.getSelectedFiles()));
			} else {
				files.add(chooser.getSelectedFile());
			}
		}
		// swingFilters and filters share indices; when the accept-all filter or no filter is
		// active, the index is -1 and the result names no filter.
		final int index = swingFilters.indexOf(chooser.getFileFilter());
		return new ChooserResult(files, index < 0 ? null : filters.get(index));
	}
}
