/*
 * Holds the header shared by every archive node: a flags word and a unique id, read and written as
 * two big-endian longs, plus an enabled switch, an optional handler and the offset where the node
 * starts. Subclasses supply their kind and a copy, and may override the file and readiness hooks,
 * which default to no files and always ready. read and write both record the offset before
 * touching the header, so a later lookup by position lands on the node's first byte.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A node of a node archive: its flags and unique id, and the offset where it stands in the archive once
 * written or read. Each kind writes its own fields after these.
 */
public abstract class BaseNode {

	private long flags;
	private long uid;
	private boolean enabled = true;
	private long position = -1;
	private NodeHandler handler;

	protected BaseNode() {
		this(0, 0);
	}

	protected BaseNode(long flags, long uid) {
		this.flags = flags;
		this.uid = uid;
	}

	protected BaseNode(NodeHandler handler) {
		this();
		this.handler = handler;
	}

	/**
	 * Copies every field, offset and handler too, so a copy reports the same position as its
	 * source until it is read or written again.
	 */
	protected BaseNode(BaseNode node) {
		this(node.flags, node.uid);
		enabled = node.enabled;
		position = node.position;
		handler = node.handler;
	}

	public abstract BaseNode copy();

	public abstract NodeType2 getType();

	/**
	 * The kind's name, which also starts toString: a node of kind K with uid 7 prints as "K 7".
	 */
	public String getName() {
		return getType().name();
	}

	public long getFlags() {
		return flags;
	}

	public long getUid() {
		return uid;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The node's offset in the archive; -1 before it was written or read. */
	public long getPosition() {
		return position;
	}

	public File getMainFile() {
		return null;
	}

	public File getAltFile() {
		return null;
	}

	public boolean isReady() {
		return true;
	}

	public boolean read(ArchiveReader stream) throws IOException {
		// Taken before the header is read, so the offset points at the node's first byte; the
		// stream's position is whatever ArchiveReader reports.
		position = stream.getPosition();
		flags = stream.readLong();
		uid = stream.readLong();
		return true;
	}

	/**
	 * Subclasses that add fields put them after these 16 bytes of header.
	 */
	public boolean write(DataOutputStream stream) throws IOException {
		// size() counts the bytes written through this stream so far, so the offset is relative to
		// where this DataOutputStream began, not to any file it wraps.
		position = stream.size();
		stream.writeLong(flags);
		stream.writeLong(uid);
		return true;
	}

	@Override
	public String toString() {
		return getName() + " " + uid;
	}
}
