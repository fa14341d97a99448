/*
 * Turns element files into scene elements and files each one in three places: the import document,
 * the chosen group's configuration and the account's tree. The document lives across calls, so a
 * name already imported by any earlier file or call is skipped. Each file's entries are gathered
 * by change kind in a map and then applied to the group; after all files the group is notified
 * once and the document may be saved.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Imports element files into the account's group of tagged elements: each new entry becomes an element of the group
 * and of the account's tree table, and of the document that keeps what was imported; an entry whose name is taken is
 * not imported again. The document is saved as an element file in the account's folder.
 */
public class EditController {

	private final Account account;
	/**
	 * The save options passed to every save; callers fill them through getOptions.
	 */
	private final PropertyMap options = new PropertyMap();
	private DataDocument document;
	private DocumentNode source;

	public EditController(AppContext host, Account account) {
		this.account = account;
	}

	/** The document of the imports, or null before the first one. */
	public DataDocument getDocument() {
		return document;
	}

	/** Takes {@code entry} into the document and notes the change under its kind; false when its name is taken. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean importEntry(FileEntry entry, Account account, Map changes) {
		// Created lazily on the first entry, so it stays null while no file has yielded an entry.
		if (document == null) {
			document = new DataDocument();
		}
		// The check is by name against the whole document, so a name repeated within one file is
		// also taken only once.
		if (document.find(entry.getName()) != null) {
			return false;
		}
		final SceneElement element = entry.toElement();
		document.add(element);
		((List) changes.computeIfAbsent(ChangeKind.ITEM_ADDED, _ -> new ArrayList<>())).add(element);
		return true;
	}

	/** Applies the changes of {@code kind} to the group of {@code source}: added elements join it and the table. */
	@SuppressWarnings("rawtypes")
	public void applyChange(ChangeKind kind, DocumentNode source, List elements) {
		// Recorded even when there is nothing to apply.
		this.source = source;
		// Null for a kind under which no entry was added, since importFile passes the map's
		// missing value as it is.
		if (elements == null) {
			return;
		}
		for (Object item : elements) {
			final SceneElement element = (SceneElement) item;
			if (kind == ChangeKind.ITEM_ADDED) {
				source.getConfig().addNode(element);
				account.getItems().getTreeContext().getNodes().add(element);
			} else {
				// Any other kind only tells its elements that their structure changed.
				element.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
			}
		}
	}

	/**
	 * Imports {@code files} into the group of {@code source}, telling {@code monitor} the share done after each file;
	 * with {@code autoSave} the document is saved at the end.
	 */
	public void importFile(List<File> files, DocumentNode source, boolean autoSave, Consumer<Float> monitor) {
		for (int i = 0; i < files.size(); i++) {
			final List<FileEntry> entries = FileEntry.read(files.get(i).toPath());
			// A file that reads as null adds nothing but still advances the monitor.
			if (entries != null) {
				final Map<ChangeKind, List<Object>> changes = new EnumMap<>(ChangeKind.class);
				for (FileEntry entry : entries) {
					if (entry != null) {
						importEntry(entry, account, changes);
					}
				}
				for (ChangeKind kind : ChangeKind.values()) {
					applyChange(kind, source, changes.get(kind));
				}
			}
			// The float division gives the share: with 4 files, 0.25, 0.5, 0.75 and 1 are
			// reported; an empty list reports nothing.
			monitor.accept((i + 1f) / files.size());
		}
		this.source = source;
		source.getNotifier().notify(ChangeType.STRUCTURE_MODIFIED, source, false, null);
		// Skipped when no entry was ever imported, as the document is then still null.
		if (autoSave && document != null) {
			document.save(source, getTarget(), options);
		}
	}

	/** The group the last import went to. */
	public DocumentNode getSource() {
		return source;
	}

	/** The element file the document is saved as: {@code elements.xml} in the account's folder. */
	public Path getTarget() {
		// Falls back to the data root when the account has no folder.
		final Path folder = account.getDirectory() != null ? account.getDirectory() : Environment.getDataRoot();
		return folder.resolve("elements.xml");
	}

	public PropertyMap getOptions() {
		return options;
	}
}
