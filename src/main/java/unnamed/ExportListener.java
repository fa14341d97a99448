package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** The file panel's export button: writes the paths of the workspace's files, one a line, into the file chosen. */
class ExportListener implements ActionListener {

	final FileToolBarPanel owner;

	ExportListener(FileToolBarPanel owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final ChooserResult result = FileDialogs.show(FileDialogMode.SAVE, FileToolBarPanel.lastDirectory, null, List.of(),
				null, null);
		if (result.isApproved()) {
			export(result.getFile());
		}
	}

	/** Writes the paths of the workspace's files into {@code file}. */
	void export(File file) {
		try {
			Files.write(file.toPath(), AppContext.current.getWorkspace().getFiles().stream().map(File::getPath).toList());
		} catch (IOException ex) {
			Log.logger.error(ex.getMessage());
		}
	}
}
