/*
 * Defines a scene item around two required methods, getName and getProperties, from which all the
 * default behaviour is built. Reports and labels come from the name. Tag, lock state and highlight
 * state are read from or written to the property map. The transform is also read from the
 * properties, and the origin is taken from that transform. The view flags and most lookups default
 * to no-ops or neutral values, so implementers override only what they actually keep.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

/** An item of the scene: a single item or a group of them. */
public interface SceneItem {

	String getName();

	/** What kind of data the item holds. */
	default Kind getKind() {
		// Every implementer that does not override this reports GROUP, even a single item.
		return Kind.GROUP;
	}

	/** The item's value for {@code column}: none unless the item keeps properties. */
	default Object getValue(Check column) {
		return null;
	}

	/** Adds the item's lines to a short report, indented {@code level} deep below {@code root}. */
	default void appendReport(List<String> lines, int level, SceneItem root, ArrayList<Color> colors, Matrix4 transform) {
		// Indents one tab per level; the default ignores root, colors and transform.
		lines.add("\t".repeat(level) + getName());
	}

	/** Adds the item's lines to a detailed report, indented {@code level} deep below {@code root}. */
	default void appendDetailedReport(List<String> lines, int level, SceneItem root, Matrix4 transform, String prefix,
			boolean details) {
		// The prefix goes between the tabs and the name; root, transform and details are ignored
		// here.
		lines.add("\t".repeat(level) + prefix + getName());
	}

	/** When the item was made, or null when it is not known. */
	default java.util.Date getCreated() {
		return null;
	}

	/** When the item was changed last, or null when it is not known. */
	default java.util.Date getModified() {
		return null;
	}

	/** True when the item can be worked on in the tool mode {@code mode}: every item can by default. */
	default boolean accepts(PopupHandler mode, Object options) {
		return true;
	}

	// how the views show the item (the selection menus): an item that no view draws has nothing to show or hide

	/** Shows or hides the item in the point-of-view views; with {@code notify}, they hear of it. */
	default void setSelected(boolean shown, boolean notify) {
	}

	/** Shows or hides the item in the map. */
	default void setEnabled(boolean shown, boolean notify) {
	}

	/** Shows or hides the item in the 3D views. */
	default void setDisplayed(boolean shown, boolean notify) {
	}

	default void setHighlighted(boolean highlighted, boolean notify) {
	}

	/** The project the item belongs to, or null. */
	default ActiveItem getLocation() {
		return null;
	}

	/** Makes the item the selection. */
	default void focus() {
		// Selection goes through the shared selection model, so this item replaces whatever was
		// selected before.
		AppContext2.getSelectionModel().select(this);
	}

	/** True when the item is in the trash. */
	default boolean isDeleted() {
		return false;
	}

	/** True when the item is a group of others. */
	default boolean isFolder() {
		return false;
	}

	/** 1 when the item is in the group of {@code kind}, else 0. */
	default int getFlag(ElementType2 kind) {
		return 0;
	}
	/** The item's properties (its kept transform among them). */
	PropertyMap getProperties();

	default String getTypeName() {
		return getClass().getSimpleName();
	}

	/** The item's id in its document; 0 when it has none. */
	default long getId() {
		return 0;
	}

	/** The id of the group the item lies in; 0 when it lies in none. */
	default long getParentKey() {
		return 0;
	}

	/** The item's tag (its "tag" property, as tagged groups have it), or null. */
	default String getTag() {
		// A missing tag, or one stored as a non-String, both give null.
		return getProperties().get("tag") instanceof String tag ? tag : null;
	}

	default String getLabel() {
		return getName();
	}

	/** True when the item may not be moved. */
	default boolean isLocked() {
		// Only a stored Boolean.TRUE locks the item; a missing or non-Boolean value counts as
		// unlocked.
		return Boolean.TRUE.equals(getProperties().get("locked"));
	}

	default void setHighlighted(boolean highlighted) {
		// Unlike the two-argument overload, which does nothing, this one stores the flag under
		// "highlighted" in the properties.
		getProperties().put("highlighted", highlighted);
	}

	/** The transform that {@code properties} keep for the item, or null. */
	default geometry.Matrix42 getMatrix(PropertyMap properties) {
		// Null properties and a missing TRANSFORM entry both end in null.
		final Object kept = properties == null ? null : properties.get(Category.TRANSFORM);
		// A kept Matrix4 is copied into a new Matrix42 on each call, but a kept Matrix42 is
		// returned as the same object, so changing it changes the stored value.
		return kept instanceof Matrix4 matrix ? new geometry.Matrix42(matrix)
				: kept instanceof geometry.Matrix42 matrix ? matrix : null;
	}

	default geometry.Matrix42 extractMatrix(PropertyMap properties) {
		return getMatrix(properties);
	}

	/** The item's kept transform (none kept: the identity). */
	default geometry.Matrix42 getTransform() {
		final geometry.Matrix42 kept = getMatrix(getProperties());
		if (kept != null) {
			return kept;
		}
		// With nothing kept, each call builds a new identity matrix, so callers may change it
		// freely.
		final geometry.Matrix42 identity = new geometry.Matrix42();
		identity.setIdentity();
		return identity;
	}

	/** Where the item stands: its transform's translation. */
	default geometry.Point32 getOrigin() {
		final geometry.Matrix42 transform = getTransform();
		// The translation sits in the fourth column (m03, m13, m23); with the identity fallback
		// the origin is (0, 0, 0).
		return new geometry.Point32(transform.m03, transform.m13, transform.m23);
	}

	default boolean isVisibleIn(Reference view) {
		return true;
	}
}
