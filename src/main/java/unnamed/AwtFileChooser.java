/*
 * Adapts an AWT FileDialog to the chooser API: show makes the dialog visible, and getFile joins
 * the dialog's folder and file name, or gives null when no name was chosen.
 */
package unnamed;

import java.awt.FileDialog;
import java.io.File;

/** A file chooser on the system's file dialog. */
class AwtFileChooser extends FileChooser2 {

    private final FileDialog dialog;

    AwtFileChooser(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.setVisible(true);
    }

    @Override
    public File getFile() {
        return dialog.getFile() == null ? null : new File(dialog.getDirectory(), dialog.getFile());
    }
}
