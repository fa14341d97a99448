/*
 * Turns a file into a document group and writes reports of a scene item's tree. load() checks that
 * the file can be read, makes a group with a fresh id from this writer's counter, puts one
 * coloured item in it named after the file's base name, and hangs the group's bounds node under
 * the target. writePage builds an HTML page from the item's report lines and writes it unless told
 * not to; write() sends the same report lines as plain text. format and parsePoint convert a point
 * to and from three space-separated numbers.
 */
package unnamed;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Imports a file into the document: the file becomes a group below the settings' target,
 * holding one item named after the file.
 */
public class BookmarkWriter {

	public boolean background;
	private final Object owner;
	private final ProgressTracker tracker;
	/**
	 * Counts per writer from 1, so groups loaded through the same writer get distinct ids.
	 */
	private long nextId = 1;

	public BookmarkWriter(Object owner, ProgressTracker tracker) {
		this.owner = owner;
		this.tracker = tracker;
	}

	/** The imported group, or null when the file cannot be read. */
	public BaseConfig load(ImportSettings settings) {
		final File file = settings.getFile();
		if (file == null || !file.canRead()) {
			// A null file is reported as the text "null"; the caller gets null and no group is
			// made.
			tracker.fail(String.valueOf(file));
			return null;
		}
		final DocumentNode bounds = new DocumentNode(file.getName());
		final BaseConfig group = new BaseConfig(nextId++, file.getName(), bounds);
		// The base name drops folder and extension: "scan.xyz" gives an item named "scan".
		final AddNotification item = new AddNotification(FilenameUtils.getBaseName(file.getName()));
		item.setColor(settings.getColor());
		group.addNode(item);
		// Without a target the group is still returned, but its bounds node is attached nowhere.
		if (settings.getTarget() != null) {
			settings.getTarget().addChild(bounds);
		}
		return group;
	}

	/**
	 * Writes {@code item}'s page as {@code title} with {@code type}'s extension into {@code folder}: an HTML page
	 * titled {@code title}, by {@code user}, made by {@code generator} (and the version of {@code app}), coming from
	 * {@code referer}, that lists the item's tree (with {@code recursive}; else the item and its own items; no items
	 * without {@code withItems}). {@code single} is for a page of one item. With {@code dryRun} nothing is written;
	 * an existing page is kept with {@code keepExisting}. Its bytes, or null when it cannot be written.
	 */
	public static byte[] writePage(SceneItem item, boolean withItems, boolean single, String generator, java.nio.file.Path folder,
			String title, Pattern2 type, String user, String referer, Application app, boolean verbose,
			java.util.function.BiConsumer<Float, String> progress, boolean dryRun, boolean recursive, boolean keepExisting) {
		// The file name comes from the pattern applied to the title, resolved against the folder.
		final java.nio.file.Path page = folder.resolve(type.resolve(title, false));
		if (progress != null) {
			progress.accept(0f, title);
		}
		final java.util.List<String> lines = new java.util.ArrayList<>();
		if (withItems) {
			// A recursive or single-item page lists the whole report; otherwise the item's name is
			// followed by tab-indented names of the collected items that are the item itself or
			// owned directly by it.
			if (recursive || single) {
				item.appendReport(lines, 0, item, new java.util.ArrayList<>(), null);
			} else {
				lines.add(item.getName());
				BaseConfig.collectItems(item).stream().filter(i -> item == i || item == i.getOwner())
						.forEach(i -> lines.add("\t" + i.getName()));
			}
		}
		final StringBuilder html = new StringBuilder("<html><head><title>").append(escape(title)).append("</title>")
				.append("<meta name=\"author\" content=\"").append(escape(user)).append("\">")
				.append("<meta name=\"generator\" content=\"").append(escape(generator))
				.append(app == null ? "" : " " + escape(app.getVersion())).append("\">");
		if (referer != null) {
			html.append("<link rel=\"canonical\" href=\"").append(escape(referer)).append("\">");
		}
		html.append("</head><body><h1>").append(escape(title)).append("</h1><pre>\n");
		lines.forEach(line -> html.append(escape(line)).append('\n'));
		// The page is always built in full, so its bytes are returned even when dryRun or
		// keepExisting stops the write.
		final byte[] content = html.append("</pre></body></html>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		try {
			// An existing page is overwritten unless keepExisting is set.
			if (!dryRun && !(keepExisting && java.nio.file.Files.exists(page))) {
				java.nio.file.Files.write(page, content);
				if (verbose) {
					Log.logger.info(page);
				}
			}
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTrace(e));
			// On a failed write the final progress call is skipped, so a listener sees 0 but never
			// 1.
			return null;
		}
		if (progress != null) {
			progress.accept(1f, title);
		}
		return content;
	}

	private static String escape(String text) {
		// The ampersand is replaced first so the entities made by the later replacements are not
		// escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b"; a null text becomes "null".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Writes the bookmarks of {@code item} into {@code file} (when it is a folder, into the file of the folder's
	 * name in it): each group of its tree a line, indented by its depth, its items below it one level deeper.
	 */
	public static void write(SceneItem item, File file) throws java.io.IOException {
		// A folder named "out" gets its report in "out/out".
		final File target = file.isDirectory() ? new File(file, file.getName()) : file;
		final java.util.List<String> lines = new java.util.ArrayList<>();
		item.appendReport(lines, 0, item, new java.util.ArrayList<>(), null);
		// Files.write with lines writes UTF-8 with the platform line separator after each line and
		// replaces an existing file.
		java.nio.file.Files.write(target.toPath(), lines);
	}

	/** The point as a bookmark writes it: its coordinates. */
	public static String format(org.jogamp.vecmath.Tuple3f point) {
		return point.x + " " + point.y + " " + point.z;
	}

	/** The point that {@link #format} wrote, moved by {@code reference} when given; the origin when unreadable. */
	public static geometry.Point32 parsePoint(String text, geometry.Point32 reference) {
		final geometry.Point32 point = new geometry.Point32();
		final String[] parts = text == null ? new String[0] : text.trim().split("\\s+");
		if (parts.length == 3) {
			try {
				// Only exactly three parts are parsed; if any part is not a number the exception
				// is logged and the point stays at the origin.
				point.set(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
			} catch (NumberFormatException e) {
				Log.logger.debug(e.getMessage());
			}
		}
		// The reference is added even to an unreadable point: "1 2 3" with reference (10, 0, 0)
		// gives (11, 2, 3), and "x" with it gives (10, 0, 0).
		if (reference != null) {
			point.add(reference);
		}
		return point;
	}
}
