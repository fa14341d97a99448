/*
 * Collects static file-system helpers used across the program: path text and names, listing,
 * creating, copying, moving and deleting files and folders, writing text, and locating program
 * files. Most helpers catch I/O failures, log them, and return false or do nothing, so callers
 * check the return value instead of handling exceptions; readString, ensureDirectory and
 * createOutputPath throw instead. Some pairs behave alike (ensureDir and createDirectories,
 * getPath and path) and differ at most in naming.
 */
package unnamed;

import java.nio.file.Path;

/**
 * File and path helpers.
 */
public final class FileHelpers {

	private FileHelpers() {
	}

	/** The name of the file at {@code path}: its last part. */
	public static String fileName(String path) {
		// A path with no name part, such as a root, gives an empty string; "a/b/c.txt" gives
		// "c.txt".
		return java.nio.file.Paths.get(path).getFileName() == null ? "" : java.nio.file.Paths.get(path).getFileName().toString();
	}

	/** The path as text with '/' between its parts, as resource names are written. */
	public static String pathString(Path path) {
		// Only backslashes change: "a\b\c" becomes "a/b/c", so resource names look the same
		// whichever separator the system uses.
		return path.toString().replace('\\', '/');
	}

	/** The files in {@code directory} (and its sub-folders when {@code recursive}) of the given type. */
	public static java.util.List<java.io.File> listFiles(java.io.File directory, Pattern2 type, boolean recursive) {
		java.util.List<java.io.File> found = new java.util.ArrayList<>();
		// A null folder, or one that cannot be listed, gives an empty list.
		java.io.File[] files = directory == null ? null : directory.listFiles();
		if (files != null) {
			// Sorting makes the order repeatable; a subfolder's files are added where that
			// subfolder sorts.
			java.util.Arrays.sort(files);
			for (java.io.File file : files) {
				// Folders never appear in the result; when recursive is off they are skipped
				// entirely.
				if (file.isDirectory()) {
					if (recursive) {
						found.addAll(listFiles(file, type, true));
					}
				} else if (type.equals(Pattern2.fromFile(file))) {
					found.add(file);
				}
			}
		}
		return found;
	}

	/** Shows a file or folder in the desktop's file manager. */
	public static void open(Path path) {
		try {
			// Does nothing where the desktop cannot open files; a failure to open is only logged
			// as a warning.
			if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
				java.awt.Desktop.getDesktop().open(path.toFile());
			}
		} catch (java.io.IOException | IllegalArgumentException e) {
			Log.logger.warn(e.getMessage());
		}
	}

	/** The file {@code name} in the program's folder, or else in its data folder. */
	public static Path locate(String name, boolean inProgramFolder) {
		// name is resolved under the program root when inProgramFolder is set, otherwise under the
		// base directory.
		return java.nio.file.Paths.get(inProgramFolder ? Environment.getInstance().getRootPath()
				: Environment.getInstance().getBaseDirectory()).resolve(name);
	}

	/** Creates the file and its folders when missing; true when the file exists afterwards. */
	public static boolean createFile(java.io.File file) {
		try {
			// Parent folders are made first, so a missing folder cannot make createNewFile fail;
			// the absolute form gives bare names a parent.
			java.nio.file.Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			// createNewFile gives false when the file already exists, so isFile covers that case;
			// a folder at this path gives false.
			return file.createNewFile() || file.isFile();
		} catch (java.io.IOException ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
	}

	/** Deletes the file if it exists; true when it is gone afterwards. */
	public static boolean delete(Path path) {
		try {
			// A missing file counts as deleted; a non-empty folder throws, which is logged and
			// gives false.
			java.nio.file.Files.deleteIfExists(path);
			return true;
		} catch (java.io.IOException ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
	}

	/** The folder that the file choice starts in: the user's home folder. */
	/** The empty path: no file chosen. */
	public static final Path EMPTY = java.nio.file.Paths.get("");

	/**
	 * Read once when the class loads, so later changes to user.home are not seen.
	 */
	public static final Path DEFAULT_PATH = java.nio.file.Paths.get(System.getProperty("user.home"));

	/** Makes the folder (with its parents) when it is not there; logs when it cannot. */
	public static void ensureDir(Path path) {
		try {
			// Failures are logged, not thrown, so callers learn of them only by checking the
			// folder afterwards.
			ensureDirectory(path);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The text of the file {@code path}. */
	public static String readString(Path path) throws java.io.IOException {
		// Decodes the file as UTF-8 and throws on failure, unlike most helpers here.
		return java.nio.file.Files.readString(path);
	}

	/** The path made of {@code first} and {@code more}. */
	public static Path getPath(String first, String[] more) {
		return java.nio.file.Paths.get(first, more);
	}

	/** True when the file can be opened for reading. */
	public static boolean canOpen(java.io.File file) {
		// False for folders and for missing or unreadable files.
		return file.isFile() && file.canRead();
	}

	/** True when the file {@code path} can be written: it is writable, or its folder is. */
	public static boolean isWritable(String path) {
		final java.io.File file = new java.io.File(path).getAbsoluteFile();
		// A file that does not exist yet is judged by its folder; for example, a missing
		// /out/x.txt counts as writable when /out is.
		return file.exists() ? file.canWrite() : file.getParentFile() != null && file.getParentFile().canWrite();
	}

	/** The folder that the file choosers start in (see DEFAULT_PATH). */
	public static String getDirectory() {
		return DEFAULT_PATH.toString();
	}

	/** Makes the folder and its parents where they are missing. */
	public static void ensureDirectory(Path path) throws java.io.IOException {
		// Throws on failure; ensureDir and createDirectories wrap this call and log instead.
		// Folders that already exist are accepted.
		java.nio.file.Files.createDirectories(path);
	}

	/** Makes the folder and its parents where they are missing; a failure is logged. */
	public static void createDirectories(Path path) {
		try {
			ensureDirectory(path);
		} catch (java.io.IOException ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	/** Deletes the files in the folder {@code path} (null: none), with {@code recursive} those of its subfolders too. */
	public static void cleanDirectory(Path path, boolean recursive) {
		// A null path, or a folder that cannot be listed, does nothing.
		final java.io.File[] files = path != null ? path.toFile().listFiles() : null;
		for (java.io.File file : files != null ? files : new java.io.File[0]) {
			// Subfolders are emptied first so the delete below can remove them, because
			// File.delete only removes empty folders.
			if (file.isDirectory() && recursive) {
				cleanDirectory(file.toPath(), true);
			}
			// Without recursive, only top-level files are deleted and subfolders stay; failed
			// deletes are ignored.
			if (file.isFile() || recursive) {
				file.delete();
			}
		}
	}

	/** With {@code createFolders} makes the folders of {@code path}; true when the file can be written there. */
	public static boolean prepareFile(Path path, boolean createFolders) {
		try {
			if (createFolders) {
				// toAbsolutePath gives a bare name a parent folder to create.
				java.nio.file.Files.createDirectories(path.toAbsolutePath().getParent());
			}
			// Writability is judged as isWritable does: by the file if it exists, otherwise by its
			// folder.
			return isWritable(path.toString());
		} catch (java.io.IOException ex) {
			Log.logger.error(Log.stackTrace(ex));
			return false;
		}
	}

	/** Writes {@code text} into the file {@code path} (with {@code append}, as a line after what it holds); a failure is logged. */
	public static void write(Path path, String text, boolean append) {
		try {
			// Without append, writeString's default options create or truncate the file; with
			// append, a line separator follows the text and a missing file is created.
			java.nio.file.Files.writeString(path, append ? text + System.lineSeparator() : text, append
					? new java.nio.file.OpenOption[] { java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND }
					: new java.nio.file.OpenOption[0]);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The path without its file name's extension. */
	public static String removeExtension(String path) {
		// Only the last extension is removed: "a/b.tar.gz" becomes "a/b.tar".
		return org.apache.commons.io.FilenameUtils.removeExtension(path);
	}
	/** The path of the parts joined. */
	public static Path path(String first, String[] more) {
		return java.nio.file.Paths.get(first, more);
	}


	/** The key of a file: its name without folder and extension. */
	public static String toKey(String path) {
		// Example: "dir/plan.xml" gives "plan".
		return org.apache.commons.io.FilenameUtils.getBaseName(path);
	}

	/** {@code name} without the {@code suffix} it ends with. */
	public static String strip(String name, String suffix) {
		// An empty suffix leaves name unchanged; "plan.xml" with ".xml" gives "plan".
		return !suffix.isEmpty() && name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}

	/** The file {@code base} with the first of the formats' extensions that exists (with {@code keepOwn} also {@code base} itself), or null. */
	public static java.io.File findWithExtension(java.io.File base, boolean keepOwn, ImageFormat... formats) {
		// base itself is returned only with keepOwn, and only when it is a regular file.
		if (keepOwn && base.isFile()) {
			return base;
		}
		for (ImageFormat format : formats) {
			// Each format's extension is appended to the full base path, and the first file that
			// exists wins.
			final java.io.File file = new java.io.File(base.getPath() + format.extension());
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Makes the output folder of {@code target} at a scale (in percent): the target's name with the scale after
	 * it, beside the target; it is not made again over one that exists.
	 */
	public static Path createOutputPath(Path target, float percent) throws java.nio.file.FileAlreadyExistsException {
		// The scale is rounded: target /out/tiles at 49.6 gives /out/tiles_50.
		final Path output = target.resolveSibling(target.getFileName() + "_" + Math.round(percent));
		try {
			// createDirectory fails when the folder already exists or its parent is missing.
			return java.nio.file.Files.createDirectory(output);
		} catch (java.nio.file.FileAlreadyExistsException e) {
			// An existing folder is reported as FileAlreadyExistsException so callers can react to
			// it; other I/O errors become unchecked.
			throw e;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Copies the file or folder {@code from} to {@code to} (into it, when it is a folder that is there); an existing
	 * copy is replaced only with {@code overwrite}. True when the copy is there.
	 */
	public static boolean copyFile(java.io.File from, java.io.File to, boolean overwrite) {
		// When to is an existing folder, the copy keeps from's name inside it.
		final java.io.File target = to.isDirectory() ? new java.io.File(to, from.getName()) : to;
		try {
			if (from.isDirectory()) {
				// Without overwrite, an existing target is left untouched, and the result is still
				// true because the target exists.
				if (overwrite || !target.exists()) {
					org.apache.commons.io.FileUtils.copyDirectory(from, target);
				}
			} else if (overwrite || !target.exists()) {
				org.apache.commons.io.FileUtils.copyFile(from, target);
			}
			return target.exists();
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Moves the file or folder {@code from} to {@code to} as {@link #copyFile} copies it; true when it was moved. */
	public static boolean moveFile(java.io.File from, java.io.File to, boolean overwrite) {
		final java.io.File target = to.isDirectory() ? new java.io.File(to, from.getName()) : to;
		// The order of the checks matters: an existing target without overwrite stops before any
		// copy, and from is deleted only after copyFile succeeds. Passing to rather than target
		// lets copyFile work out the same target again.
		return (overwrite || !target.exists()) && copyFile(from, to, overwrite)
				&& org.apache.commons.io.FileUtils.deleteQuietly(from);
	}

	/** Deletes the file or folder; with {@code quiet} a failure is not logged. True when it is gone. */
	public static boolean removeFile(java.io.File file, boolean quiet) {
		// deleteQuietly removes folders with their contents and does not throw; a path that is
		// already missing counts as gone.
		final boolean gone = org.apache.commons.io.FileUtils.deleteQuietly(file) || !file.exists();
		if (!gone && !quiet) {
			Log.logger.warn(file);
		}
		return gone;
	}

	/** Deletes the file or folder at {@code path} with what it holds; true when it is gone. */
	public static boolean deletePath(Path path) {
		return removeFile(path.toFile(), false);
	}

	/** The file's canonical form (its absolute form when the system cannot give that). */
	public static java.io.File canonicalize(java.io.File file) {
		try {
			// The canonical form resolves links and ".." parts; the absolute form is the fallback
			// when that fails.
			return file.getCanonicalFile();
		} catch (java.io.IOException e) {
			return file.getAbsoluteFile();
		}
	}
}
