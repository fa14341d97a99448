package unnamed;

import java.util.List;

/** Scans that a shape is traced in: the scan (by its point layout) and the nodes of its points. */
public record TracedScans(Scan item, List<SelectionNode> points) {

	/** A scan, by the layout of its points. */
	public record Scan(AbstractLayout layout) {
	}
}
