/*
 * Holds one open document in memory: handlers and view directions by name, pages keyed by file key
 * with the handler each came from, reference points, a single root group and a dirty flag. Static
 * helpers build document file paths from a project or an item, with the file extension appended to
 * its name. Pages and their sources live in two maps that add fills together, and write turns an
 * index in page order back into a source.
 */
package unnamed;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

/**
 * The open document: its name, its projector, the items and directions that it names, and
 * the loads queued into it.
 */
public class DocumentWriter {

	/** Extension of document files. */
	public static final String FILE_EXTENSION = ".survey";

	private final String name;
	private final Projector projector;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Map<String, Direction> directions = new java.util.LinkedHashMap<>();

	private static int count;
	private final int id;

	public DocumentWriter(String name, Projector projector) {
		this.name = name;
		this.projector = projector;
		// Ids start at 1 and count every document built in this run, through a counter shared by
		// all instances.
		this.id = ++count;
	}

	/** The document's number among those opened in this run. */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Projector getProjector() {
		return projector;
	}

	public void addHandler(String key, Handler handler) {
		handlers.put(key, handler);
	}

	/** The item handler named {@code key}, or null. */
	public Handler findHandler(String key) {
		return handlers.get(key);
	}

	public void addDirection(String name, Direction direction) {
		directions.put(name, direction);
	}

	/** True when the station's data is held elsewhere: its file cannot be written, so it can only be copied. */
	public static boolean isBusy(Direction station) {
		final java.nio.file.Path path = station.getCurrentPath();
		// False when the station has no path or its file does not exist; only an existing file
		// that cannot be written counts.
		return path != null && java.nio.file.Files.exists(path) && !java.nio.file.Files.isWritable(path);
	}

	/** The view direction named {@code name}, or null. */
	public Direction findDirection(String name) {
		return directions.get(name);
	}

	/** The view directions of the document, in the order they were added. */
	public java.util.List<Direction> getDirections() {
		// A copy: changing the list leaves the document's directions untouched.
		return new java.util.ArrayList<>(directions.values());
	}

	/** Runs a queued load into this document. */
	public void load(PendingLoad load) {
		load.run(this);
	}

	/** The project's root document, in its root folder. */
	public static File resolveRoot(AppProject project) {
		// The root document uses the name got with false and the working one the name got with
		// true, so the two files may differ in name as well as in folder.
		return project.getRootPath().resolve(project.getName(false) + FILE_EXTENSION).toFile();
	}

	/** The project's working document; with {@code create}, its folder is made. */
	public static File resolveFile(AppProject project, boolean create) {
		final File file = project.getWorkDir().resolve(project.getName(true) + FILE_EXTENSION).toFile();
		if (create) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/** The item's working document when it exists, else null; with {@code create}, its folder is made. */
	public static File isValidProperty(ActiveItem item, boolean create) {
		if (item.getLocation() == null) {
			return null;
		}
		final File file = item.getLocation().resolve(item.getName(true) + FILE_EXTENSION).toFile();
		if (create) {
			file.getParentFile().mkdirs();
		}
		// Even with create, the file itself is not made, so a new item still gives null here.
		return file.exists() ? file : null;
	}

	/** The point as the document writes it: "x y z". */
	public static String format(geometry.Point3f point) {
		return point.x + " " + point.y + " " + point.z;
	}

	private final Map<String, ScanPage> pages = new java.util.LinkedHashMap<>();
	private final Map<ScanPage, Handler> pageSources = new HashMap<>();
	private boolean dirty;

	/** A new source of pages named {@code name}, kept among the document's handlers. */
	public PageSource createHandler(String name) {
		final PageSource source = new PageSource(name);
		addHandler(name, source);
		return source;
	}

	/** Adds {@code page} to the document, from {@code source}; {@code notify} and {@code settings} are for its views. */
	public void add(ScanPage page, Handler source, boolean notify, ImageSettings settings) {
		// A key already held keeps its first place in page order but maps to the new page. Notify
		// and settings are not used.
		pages.put(page.getFileKey(), page);
		pageSources.put(page, source);
	}

	/** True when the document has a page of that key. */
	public boolean contains(String key) {
		return pages.containsKey(key);
	}

	/** The source of the document's page number {@code index} (in the order the pages were added), or null. */
	public Handler write(int index) {
		// Pages are numbered in first-insertion order. With three pages, index 2 gives the third
		// page's source, and 3 or -1 gives null.
		return index < 0 || index >= pages.size() ? null : pageSources.get(new java.util.ArrayList<>(pages.values()).get(index));
	}

	/** The document's pages, by key. */
	public Map<String, ScanPage> getPages() {
		return pages;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Keeps the document's changes (the open document lives in the running project): it is clean again; true. */
	public boolean save(TaskStatus progress) {
		// The flag is cleared before the message is set, and nothing is written to disk here.
		setDirty(false);
		progress.setMessage(name);
		return true;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** The document's page sources. */
	public Handlers handlers() {
		// Each call makes a new view over the live handler map, so it also sees handlers added
		// later.
		return new Handlers();
	}

	/** The document's page sources, to act on together. */
	public class Handlers {
		/** Runs {@code action} on every page source; true when it gave true for all. */
		public boolean apply(java.util.function.Function<PageSource, Boolean> action) {
			boolean all = true;
			for (Handler handler : handlers.values()) {
				if (handler instanceof PageSource source) {
					// The non-short-circuit &= runs the action on every page source, even after
					// one has returned false.
					all &= action.apply(source);
				}
			}
			return all;
		}
	}

	/**
	 * The root group has id 0 and an unnamed node, and it is made together with the document.
	 */
	private final BaseConfig root = new BaseConfig(0, "", new DocumentNode(""));
	private final java.util.Map<String, geometry.Point32> references = new HashMap<>();

	/** The document's root group; {@code create} is for one made when missing, which the root always is. */
	public BaseConfig getRoot(boolean create) {
		return root;
	}

	/** The group that new items go to: the root. */
	public BaseConfig getDefaultScope() {
		return root;
	}

	/** The reference point named {@code key}, or null. */
	public geometry.Point32 getReference(String key) {
		return references.get(key);
	}

	public void setReference(String key, geometry.Point32 point) {
		references.put(key, point);
	}
}
