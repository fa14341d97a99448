/*
 * Matches file names by suffix, lowering both sides before comparing.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/** Accepts the file names that end with one of the given extensions (case ignored). */
class ExtensionFilenameFilter implements FilenameFilter {

    private final String[] suffixes;

    ExtensionFilenameFilter(String[] suffixes) {
        this.suffixes = suffixes;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Locale.ROOT keeps the lowering independent of the default locale, so "IMG.JPG" matches
        // ".jpg". An empty suffix array accepts nothing.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
