/*
 * Decides whether a folder is a project listing: it holds no launch file itself, but at least one
 * direct sub-folder does.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;

/** A folder that lists projects: it holds no launch file of its own, its sub-folders do. */
public class ListingModel extends AppProject {

	public ListingModel(Path path) {
		super(path);
	}

	public static boolean isLibraryDir(Path directory) {
		// A folder with its own launch file is a project, not a listing, so it is rejected first.
		if (directory == null || directory.resolve(LaunchTarget.MYP.getFileName()).toFile().exists()) {
			return false;
		}
		// listFiles gives null when the path is not a readable folder, and that case ends in
		// false.
		final File[] folders = directory.toFile().listFiles(File::isDirectory);
		if (folders != null) {
			// Only direct sub-folders are checked; a launch file two levels down is not found.
			for (File folder : folders) {
				if (new File(folder, LaunchTarget.MYP.getFileName()).exists()) {
					return true;
				}
			}
		}
		return false;
	}
}
