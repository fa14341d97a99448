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
		return full ? ownerName : ownerName.trim();
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/** When the file was changed last; with {@code local}, the date as seen here. */
	public Date getModifiedDate(boolean local) {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/** The SHA-256 of the source file's content, in hex; empty when the file cannot be read. */
	public String getHash() {
		if (sourcePath == null) {
			return "";
		}
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(sourcePath)));
		} catch (IOException | NoSuchAlgorithmException e) {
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
				if (entry.owner == owner && (withDeleted || !entry.deleted)
						&& (!withResult || entry.result != null)) {
					found.add(entry);
				}
			}
			return found;
		}
	}
}
