/*
 * Turns the choice made in the native file dialog into a folder: a chosen folder stays as it is, a
 * chosen file gives the folder that holds it, and a cancelled dialog gives null.
 */
package unnamed;

import java.awt.FileDialog;
import java.io.File;

/** A folder chooser on the system's file dialog: the chosen entry if it is a folder, else the folder it is in. */
class AwtDirectoryChooser extends AwtFileChooser {

    AwtDirectoryChooser(FileDialog dialog) {
        super(dialog);
    }

    @Override
    public File getFile() {
        File file = super.getFile();
        return file == null || file.isDirectory() ? file : file.getParentFile();
    }
}
