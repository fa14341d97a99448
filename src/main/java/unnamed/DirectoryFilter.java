/*
 * Lets only subdirectories of a folder through a file listing.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts folders only. */
class DirectoryFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
