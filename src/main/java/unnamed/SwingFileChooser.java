/*
 * A FileChooser2 backed by a Swing FileChooser. show runs the dialog under the given parent and
 * keeps the chosen file only when the user approves, so after a cancel getFile returns null.
 */
package unnamed;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

class SwingFileChooser extends FileChooser2 {

    SwingFileChooser(FileChooser jfc, JDialog owner) {
        this.chooser = jfc;
        this.parent = owner;
    }

    File selectedFile = null;

    private final FileChooser chooser;

    private final JDialog parent;

    @Override
    public void show() {
        selectedFile = null;
        int result = chooser.showDialog(parent, null);
        if (result == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
        }
    }

    @Override
    public File getFile() {
        return selectedFile;
    }
}
