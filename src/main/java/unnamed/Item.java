/*
 * Defines an item read from a file and the defaults the renderer uses for such an item: it sits at
 * the origin with identity transforms, has no extra transform, projects through its own element,
 * has no points and keeps all of its source. An implementation needs to supply only the file, the
 * selection flag and the case text. visit hands the item's points, if there are any, to a filter.
 */
package unnamed;

import java.io.File;

/** An item read from a file. */
public interface Item {

	/** The file the item was read from, or null. */
	File getFile();

	/** True when the item was read from {@code file}. */
	default boolean matches(File file) {
		// A null file never matches, even when the argument is also null.
		return getFile() != null && getFile().equals(file);
	}

	/** True when the item is chosen in an import table. */
	boolean isSelected();

	void setSelected(boolean selected);

	/** The case text the item is filed under. */
	String getCaseText();

	void setCaseText(String caseText);
	// ---- the item as the OpenCL renderer draws it: an item read from a file has no points of its own

	/** The item's element in the scene, placed at the origin. */
	default ActiveElement getElement() {
		// One identity matrix serves as both transforms of the element.
		final geometry.Matrix4 identity = new geometry.Matrix4();
		identity.setIdentity();
		return new ActiveElement(identity, identity);
	}

	/** A transform applied before the element's; null for none. */
	default geometry.Matrix4 getAltTransform() {
		return null;
	}

	/** The element whose transform projects the item into the render's view. */
	default ActiveElement getProjectionElement() {
		return getElement();
	}

	/** The item's points; null for none. */
	default PointVisitor getPoints() {
		return null;
	}

	/** What the item takes of the source. */
	default SourceFilter filterFor(SourceFilter source) {
		return source;
	}

	/** The points of a node that the render keeps; null for all. */
	default java.util.function.Predicate<Cell> cellFilter(SourceRef ref) {
		return null;
	}

	/** Visits the item's point nodes with the filter, until it refuses one. */
	default Status visit(java.util.function.Predicate<SourceRef> filter) {
		final PointVisitor points = getPoints();
		// With no points there is nothing to refuse, so the visit succeeds; otherwise the filter's
		// result on the points gives SUCCESS or ABORT.
		return points == null || filter.test(points) ? Status.SUCCESS : Status.ABORT;
	}
}
