/*
 * Hides the choice between a Swing and an AWT file dialog behind one type. Callers get an instance
 * from createFileChooser or createDirectoryChooser, call show to run the dialog, then read the
 * choice with getFile or getPath. CollectionUtil.useSwingDialogs decides the branch on every call.
 * Both factories apply the title, an initial directory and an optional filter before wrapping the
 * dialog.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public abstract class FileChooser2 {

    public static final boolean SAVE_MODE = true;

    public static final boolean OPEN_MODE = false;

    public abstract void show();

    public abstract File getFile();

    /**
     * Null when nothing was chosen or when the canonical path cannot be resolved, since
     * canonicalPath turns an IOException into null.
     */
    public String getPath() {
        return canonicalPath(getFile());
    }

    private static String canonicalPath(File file) {
        if (file != null) {
            try {
                return file.getCanonicalPath();
            } catch (IOException ioex) {
                // fall through
            }
        }
        return null;
    }

    /**
     * dialogType is SAVE_MODE (true) for a save dialog or OPEN_MODE (false) for an open dialog;
     * parent owns the dialog in both branches.
     */
    public static FileChooser2 createFileChooser(JDialog parent, boolean dialogType, String initialDir, String title,
                                                 String description, String[] suffixes) {
        String directory = FileHelpers.getDirectory();
        if (CollectionUtil.useSwingDialogs()) {
            FileChooser chooser;
            // initialDir is honoured only when FileHelpers.getDirectory returns non-null;
            // otherwise the chooser opens at its default location.
            if (initialDir != null) {
                chooser = new FileChooser(new File(initialDir));
                if (directory == null) {
                    chooser = new FileChooser();
                }
            } else {
                chooser = new FileChooser();
            }

            int type = JFileChooser.OPEN_DIALOG;
            if (dialogType) {
                type = JFileChooser.SAVE_DIALOG;
            }
            chooser.setDialogType(type);
            chooser.setDialogTitle(title);

            // A null or empty suffixes array leaves the dialog unfiltered.
            if (suffixes != null && suffixes.length > 0) {
                chooser.setFileFilter(new ExtensionFileFilter(description, suffixes));
            }
            return new SwingFileChooser(chooser, parent);

        } else {
            int fileDialogMode = FileDialog.LOAD;
            if (dialogType) {
                fileDialogMode = FileDialog.SAVE;
            }
            final FileDialog dialog = new FileDialog(parent, title, fileDialogMode);
            // Application-modal, so the rest of the application is blocked while the dialog is
            // open.
            dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
            dialog.setAutoRequestFocus(true);
            dialog.setFocusable(true);
            dialog.setDirectory(initialDir);
            if (suffixes != null && suffixes.length > 0) {
                dialog.setFilenameFilter(new ExtensionFilenameFilter(suffixes));
            }
            return new AwtFileChooser(dialog);
        }
    }

    public static FileChooser2 createDirectoryChooser(JDialog parent, String initialDir, String title) {
        String directory = FileHelpers.getDirectory();
        if (CollectionUtil.useSwingDialogs()) {
            FileChooser chooser;
            if (initialDir != null) {
                chooser = new FileChooser(new File(initialDir));
                if (directory == null) {
                    chooser = new FileChooser();
                }
            } else {
                chooser = new FileChooser();
            }
            chooser.setDialogTitle(title);
            // Only directories can be picked, and the accept-all filter is removed so it cannot be
            // offered as a choice.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);

            return new SwingDirectoryChooser(chooser, parent);

        } else {
            FileDialog dialog = new FileDialog(parent, title, FileDialog.LOAD);
            dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
            dialog.setAutoRequestFocus(true);
            dialog.setFocusable(true);
            dialog.setDirectory(initialDir);
            // Here a filename filter limits the listing in place of a selection mode.
            dialog.setFilenameFilter(new DirectoryFilter());
            return new AwtDirectoryChooser(dialog);
        }
    }

}
