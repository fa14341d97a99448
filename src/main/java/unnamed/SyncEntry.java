/*
 * Records one imported or document file: its import result and source path, owner, dates, size,
 * state and deletion, along with document fields such as name, identifier, validation status and
 * type. The nested SyncList is the program's list of records, keyed by document path: update
 * replaces a record of the same path, and save also marks it saved. find searches the
 * application's list by source path, and getHash reads the whole source file on each call.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;

/**
 * The record of a file imported into a project: where it came from, who changed it last and when,
 * its size and its state, and the import result that it feeds.
 */
public class SyncEntry {

	private final ImportResult result;
	private Path sourcePath;
	private String ownerName = "";
	private Date modifiedDate = new Date();
	private long size;
	private ItemState state = ItemState.NEW;
	private boolean deleted;
	private Account owner;

	public SyncEntry(ImportResult result) {
		this.result = result;
		// The source path starts as the result's path; a record without a result has none until
		// setSource.
		this.sourcePath = result == null ? null : result.getPath();
	}

	public ImportResult getResult() {
		return result;
	}

	public Path getSourcePath() {
		return sourcePath;
	}

	/** The name of who changed the file last; with {@code full}, as the system gives it. */
	public String getOwnerName(boolean full) {
		// Without full, surrounding whitespace is removed, so " x " becomes "x".
		return full ? ownerName : ownerName.trim();
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/** When the file was changed last; with {@code local}, the date as seen here. */
	public Date getModifiedDate(boolean local) {
		// The local flag is ignored, and the same Date object is returned either way, so changes
		// to it change the record.
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	private Date creationDate = new Date();
	private long serial;

	/** When the file was first imported; with {@code local}, the date as seen here. */
	public Date getCreationDate(boolean local) {
		// Set when the record object is made and never changed by this class.
		return creationDate;
	}

	/** The number of the group that the file was last read into. */
	public long getSerial() {
		return serial;
	}

	public void setSerial(long serial) {
		this.serial = serial;
	}

	/** The SHA-256 of the source file's content, in hex; empty when the file cannot be read. */
	public String getHash() {
		if (sourcePath == null) {
			return "";
		}
		try {
			// Reads the whole file into memory and hashes it; the 32-byte digest gives 64 hex
			// characters.
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(sourcePath)));
		} catch (IOException | NoSuchAlgorithmException e) {
			// A read error or a missing algorithm gives the same result as having no source path.
			return "";
		}
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public ItemState getState() {
		return state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Account getOwner() {
		return owner;
	}

	public void setOwner(Account owner) {
		this.owner = owner;
	}

	private Path path;
	private String name;
	private String identifier;
	private String note = "";
	private ValidationResult status;
	private boolean saved;
	private ElementType2 type;
	private String title;
	private String subtitle;
	private String label;
	private String creator;

	/** A new record of the document file {@code path}, of that kind, owned by {@code owner}. */
	public static SyncEntry create(Path path, ElementType2 type, Account owner) {
		// Made without an import result, so its source path starts null and find matches it only
		// after setSource.
		final SyncEntry entry = new SyncEntry(null);
		entry.path = path;
		entry.type = type;
		entry.owner = owner;
		return entry;
	}

	/** The document file of the record. */
	public Path path() {
		return path;
	}

	/** The document's group: named as the record, with its file and identifier; {@code create} is for a group to load, which a record always makes new here. */
	public BaseConfig loadConfig(boolean create) {
		// Always builds a new group with id 0, whatever create says; the identifier may be null.
		final BaseConfig config = new BaseConfig(0, name, null);
		config.setProperty(PropertyKeys.FILE_PATH, path == null ? null : path.toString(), false);
		config.setProperty(PropertyKeys.IDENTIFIER, identifier, false);
		return config;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String identifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String note() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ValidationResult status() {
		return status;
	}

	/** Sets where the document stands in its validation; {@code notify} is for listeners, which a record has none of. */
	public void setStatus(ValidationResult status, boolean notify) {
		// notify is ignored.
		this.status = status;
	}

	/** Forgets a validation error. */
	public void clearError() {
		// Only an ERROR status is cleared; any other status stays.
		if (status == ValidationResult.ERROR) {
			status = null;
		}
	}

	/** True once the record was saved into the program's records. */
	public boolean isSaved() {
		return saved;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSource(Path source) {
		this.sourcePath = source;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The application's record of the file {@code source} (of the kind {@code type}, when the record has one), or null. */
	public static SyncEntry find(Path source, ElementType2 type) {
		final Application application = Application.getServices();
		// A record without a type matches any type, and the first match in list order wins;
		// without application services the answer is null.
		return application == null ? null : application.getSyncs().stream()
				.filter(entry -> source.equals(entry.getSourcePath()) && (entry.type == null || entry.type == type))
				.findFirst().orElse(null);
	}

	/** The file's name as it was imported (with the case it had then). */
	public String getCache() {
		// Only the last path element is used; for example, a/b/File.TXT gives File.TXT.
		return sourcePath == null ? "" : sourcePath.getFileName().toString();
	}

	/** The program's sync records. */
	public static class SyncList extends ArrayList<SyncEntry> {

		private static final long serialVersionUID = 1L;

		/**
		 * The records of {@code owner}: with {@code withDeleted} the deleted ones too, with
		 * {@code withResult} only those that still have an import result.
		 */
		public List<SyncEntry> find(Account owner, boolean withDeleted, boolean withResult) {
			final List<SyncEntry> found = new ArrayList<>();
			for (SyncEntry entry : this) {
				// Owners are compared by identity, so an equal but different Account object does
				// not match, and a null owner matches records that have no owner.
				if (entry.owner == owner && (withDeleted || !entry.deleted)
						&& (!withResult || entry.result != null)) {
					found.add(entry);
				}
			}
			return found;
		}

		/** The record of the document file {@code path}, or null. */
		public SyncEntry load(Path path) {
			for (SyncEntry entry : this) {
				// Records without a document path never match.
				if (path.equals(entry.path)) {
					return entry;
				}
			}
			return null;
		}

		/** Puts the record in place of the one of the same file (or adds it). */
		public void update(SyncEntry entry) {
			final SyncEntry old = load(entry.path);
			// When the same object is already present, nothing changes. Otherwise a different
			// record of the same path is dropped and the new one goes to the end, which changes
			// the order. When there is no old record, removing null changes nothing as long as the
			// list holds no null entries.
			if (old != entry) {
				remove(old);
				add(entry);
			}
		}

		/** Keeps the record among the program's records; it counts as saved. */
		public void save(SyncEntry entry) {
			update(entry);
			// saved is set after update, so a record counts as saved only once it is in the list.
			entry.saved = true;
		}
	}
}
