/*
 * Keeps a live transform beside a property map that can hold a saved copy of it under the
 * "transform" key. applyTransform picks a base (the state's saved transform, else the object's own
 * saved one, else identity), combines it with an optional matrix and makes that the live
 * transform; only with save does the result go back into the properties. The placement getters
 * hand out copies, so callers cannot move the object by editing what they get.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Vector3;

/**
 * A scene object that can be placed: an item of the scene with its title, properties and transform. Its state (its
 * properties with its transform) can be taken and put back.
 */
public class Category extends AddNotification {

	/** The property that keeps a transform. */
	public static final String TRANSFORM = "transform";

	private final String title;
	private final PropertyMap properties = new PropertyMap();
	private final Matrix4 transform = new Matrix4();

	public Category(String title) {
		super(title);
		this.title = title;
		// Starts at identity so that an object never placed still has a usable placement.
		transform.setIdentity();
	}

	public String getTitle() {
		return title;
	}

	public PropertyMap getProperties() {
		return properties;
	}


	public String getName() {
		return getTitle();
	}

	/** The items under the object. */
	public java.util.List<ChildItem> getChildItems() {
		return getChildren();
	}

	/** The key under which the document keeps the object's properties: its name. */
	public String getPropertiesKey() {
		return getName();
	}

	public String getLabel() {
		return getTitle();
	}

	/** Where the object is placed now. */
	public Matrix4 getPlacement() {
		return new Matrix4(transform);
	}

	@Override
	public geometry.Matrix42 getTransform() {
		return new geometry.Matrix42(transform);
	}

	/** A copy of the object's properties, its transform among them. */
	public PropertyMap getState() {
		final PropertyMap state = new PropertyMap();
		state.putAll(getProperties());
		// Put after putAll so the live placement replaces any older transform that the properties
		// still keep.
		state.put(TRANSFORM, getPlacement());
		return state;
	}

	/** The box around the object's place. */
	public BoundingBox getBoundingBox() {
		final BoundingBox box = new BoundingBox();
		final Vector3 place = new Vector3();
		// The box takes a single point read from the transform, so it encloses one place rather
		// than a shape.
		transform.get(place);
		box.include(place);
		return box;
	}

	/**
	 * Places the object by {@code matrix} (null: none) over the transform that {@code state} keeps (when
	 * it keeps none, over its own kept placement); with {@code show} or {@code notify} the views show it again,
	 * with {@code save} its properties become {@code state} with the new transform.
	 */
	public void applyTransform(Matrix4 matrix, PropertyMap state, boolean show, boolean notify, boolean save) {
		// A non-null transform in state wins, then the properties' saved one; a missing value or
		// one that is not a Matrix4 falls back to identity below.
		final Object kept = state != null && state.get(TRANSFORM) != null ? state.get(TRANSFORM) : properties.get(TRANSFORM);
		final Matrix4 result = new Matrix4();
		if (kept instanceof Matrix4 base) {
			result.set(base);
		} else {
			result.setIdentity();
		}
		// With no matrix the result is just the base, which is how setTransform places an object
		// exactly at its matrix.
		if (matrix != null) {
			result.mul(matrix);
		}
		transform.set(result);
		if (save) {
			if (state != null) {
				properties.putAll(state);
			}
			// Overwrites any transform copied from state with the new live one, so the saved and
			// live placements agree.
			properties.put(TRANSFORM, getPlacement());
		}
		// Showing or notifying only repaints a main window that exists and is showing; no change
		// event is sent here.
		if ((show || notify) && MainWindow3.getInstance() != null && MainWindow3.getInstance().isShowing()) {
			MainWindow3.getInstance().repaint();
		}
	}

	/** Places the object at {@code matrix}, as {@link #applyTransform} over a state that keeps {@code matrix}. */
	public void setTransform(Matrix4 matrix, PropertyMap state, boolean show, boolean notify, boolean save) {
		final PropertyMap placed = new PropertyMap();
		if (state != null) {
			placed.putAll(state);
		}
		// Copied so that later edits to the caller's matrix do not reach the state.
		placed.put(TRANSFORM, new Matrix4(matrix));
		applyTransform(null, placed, show, notify, save);
	}

	public void applyTransform(Matrix4 matrix, PropertyMap state, boolean notify, boolean save) {
		applyTransform(matrix, state, false, notify, save);
	}
}
