/*
 * Adapts ExtensionFilenameFilter to Swing's FileFilter, adding the description that a file chooser
 * shows.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Swing's filter of the files with one of the given extensions (and the folders, to walk through). */
class ExtensionFileFilter extends FileFilter {

    private final String description;
    private final ExtensionFilenameFilter filter;

    ExtensionFileFilter(String description, String[] suffixes) {
        this.description = description;
        this.filter = new ExtensionFilenameFilter(suffixes);
    }

    @Override
    public boolean accept(File file) {
        // Folders always pass, so the user can open them in the chooser; other files are tested by
        // name against the suffixes.
        return file.isDirectory() || filter.accept(file.getParentFile(), file.getName());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
