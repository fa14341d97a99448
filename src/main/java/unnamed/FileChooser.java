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

	public static void setCurrentFile(File file) {
		currentFile = file;
	}

}
