/*
 * Collects slots, each pairing a group name with its PageFlags entry, in the order they are added,
 * and hands them to a callback in that same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The groups of a project as an analysis sees them: a slot for each, with its count. */
public class NodeView {

	/** A group: its name and its count. */
	public record Slot(String name, PageFlags getEntry) {
	}

	/**
	 * Keeps insertion order; two slots with the same name are kept as separate entries.
	 */
	private final List<Slot> slots = new ArrayList<>();

	public void add(String name, PageFlags entry) {
		slots.add(new Slot(name, entry));
	}

	/** Runs {@code action} on each slot ({@code deep}: of the sub-groups too, which a project's analysis keeps in its slots). */
	public void forEach(Consumer<Slot> action, boolean deep) {
		slots.forEach(action);
	}
}
