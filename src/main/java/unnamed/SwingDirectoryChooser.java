/*
 * Passes the chooser and owner on to SwingFileChooser and adds nothing of its own.
 */
package unnamed;

import javax.swing.JDialog;

/** A folder chooser on Swing's file chooser (set to folders only). */
class SwingDirectoryChooser extends SwingFileChooser {

    SwingDirectoryChooser(FileChooser chooser, JDialog owner) {
        super(chooser, owner);
    }
}
