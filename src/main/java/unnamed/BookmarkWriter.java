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
	private long nextId = 1;

	public BookmarkWriter(Object owner, ProgressTracker tracker) {
		this.owner = owner;
		this.tracker = tracker;
	}

	/** The imported group, or null when the file cannot be read. */
	public BaseConfig load(ImportSettings settings) {
		final File file = settings.getFile();
		if (file == null || !file.canRead()) {
			tracker.fail(String.valueOf(file));
			return null;
		}
		final Bounds2 bounds = new Bounds2(file.getName());
		final BaseConfig group = new BaseConfig(nextId++, file.getName(), bounds);
		final AddNotification item = new AddNotification(FilenameUtils.getBaseName(file.getName()));
		item.setColor(settings.getColor());
		group.addNode(item);
		if (settings.getTarget() != null) {
			settings.getTarget().addChild(bounds);
		}
		return group;
	}
}
