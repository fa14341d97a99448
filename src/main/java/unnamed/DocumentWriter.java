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

	public DocumentWriter(String name, Projector projector) {
		this.name = name;
		this.projector = projector;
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

	/** The view direction named {@code name}, or null. */
	public Direction findDirection(String name) {
		return directions.get(name);
	}

	/** The view directions of the document, in the order they were added. */
	public java.util.List<Direction> getDirections() {
		return new java.util.ArrayList<>(directions.values());
	}

	/** Runs a queued load into this document. */
	public void load(PendingLoad load) {
		load.run(this);
	}

	/** The project's root document, in its root folder. */
	public static File resolveRoot(AppProject project) {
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
		return file.exists() ? file : null;
	}

	/** The point as the document writes it: "x y z". */
	public static String format(geometry.Point3f point) {
		return point.x + " " + point.y + " " + point.z;
	}
}
