/*
 * Keeps a list of highlight tags, added in order and cleared together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group as a viewer shows it: the highlight tags set on it. */
public class GroupView {

	private final List<HighlightTag> tags = new ArrayList<>();

	/** Takes every tag off. */
	public void reset() {
		tags.clear();
	}

	/** Sets {@code tag} on the group; with {@code exclusive}, in place of the tags under its key. */
	public void addTag(HighlightTag tag, boolean exclusive) {
		if (exclusive) {
			// Tags match by equal keys; without exclusive, several tags, even equal ones, can
			// share a key.
			tags.removeIf(other -> other.getKey().equals(tag.getKey()));
		}
		tags.add(tag);
	}
}
