/*
 * A file type named by its extension and compared without regard to case. resolve and
 * withExtension form names with the extension, and matches and canAccess test paths against it. of
 * and fromFile both build a type from a file name's extension.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/**
 * A file type, named by its file-name extension.
 */
public class Pattern2 {

	private final String extension;

	public Pattern2(String extension) {
		// Null is rejected, but an empty extension is allowed; of gives one for a file without an
		// extension.
		this.extension = Objects.requireNonNull(extension);
	}

	/** The type of {@code file}, by its extension. */
	public static Pattern2 of(java.io.File file) {
		return new Pattern2(org.apache.commons.io.FilenameUtils.getExtension(file.getName()));
	}

	public String getExtension() {
		return extension;
	}

	/** The text this pattern was made from. */
	public String getPath() {
		return extension;
	}

	/**
	 * The file name {@code name} with this type's extension; with {@code replace}
	 * an extension that the name already has is removed first.
	 */
	public String resolve(String name, boolean replace) {
		String base = name;
		if (replace) {
			final int dot = base.lastIndexOf('.');
			// Only a dot after the last slash or backslash counts. With replace, "a.txt" gives "a"
			// and "dir.v1/file" keeps its name, while ".cfg" gives "" because its dot at 0 lies
			// past -1.
			if (dot > Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'))) {
				base = base.substring(0, dot);
			}
		}
		// Without replace the extension is added on top, so "a.txt" with pdf becomes "a.txt.pdf".
		return base + "." + extension;
	}

	@Override
	public boolean equals(Object other) {
		// Ignoring case here pairs with the lowercased hash below, so "PDF" and "pdf" are equal
		// and hash alike.
		return other instanceof Pattern2 type && extension.equalsIgnoreCase(type.extension);
	}

	@Override
	public int hashCode() {
		return extension.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return extension;
	}

	/** The type of a file, named by its file name's extension ("" for none). */
	public static Pattern2 fromFile(java.io.File file) {
		return new Pattern2(org.apache.commons.io.FilenameUtils.getExtension(file.getName()));
	}

	/** The extensions of the types, for a file chooser's filter. */
	public static String[] toExtensions(java.util.List<Pattern2> types) {
		return types.stream().map(Pattern2::getExtension).toArray(String[]::new);
	}

	/** {@code path} with this type's extension; with {@code replace} an extension it has is removed first. */
	public Path withExtension(Path path, boolean replace) {
		// Only the last name element changes; the folder part of the path stays.
		return path.resolveSibling(resolve(path.getFileName().toString(), replace));
	}

	/** True when the file {@code path} has this type's extension. */
	public boolean matches(Path path) {
		// Both sides are lowercased, so "Scan.PDF" matches pdf, and a null path gives false.
		return path != null && path.getFileName().toString().toLowerCase(java.util.Locale.ROOT)
				.endsWith(extension.toLowerCase(java.util.Locale.ROOT));
	}

	/** True when {@code path} is a readable file of this type. */
	public boolean canAccess(Path path) {
		// The name test runs first, so the file system is asked only about matching names.
		return matches(path) && java.nio.file.Files.isReadable(path) && java.nio.file.Files.isRegularFile(path);
	}
}
