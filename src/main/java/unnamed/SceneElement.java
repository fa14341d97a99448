package unnamed;

import java.util.Date;

import geometry.Vector3;

/**
 * An element of the scene: a named item of a type. What else it is comes from its properties (as an element file
 * gives them): its category, title and details, its direction, its flags, whether it is active and has controls,
 * its states by key (1 good, 0 failed, -1 unknown) and its values by key. It counts the changes made to it since
 * its last update.
 */
public class SceneElement extends AddNotification implements ModelNode {

	private final String type;
	private boolean marked;
	private boolean dirty;
	private int changeCount;
	private Date modified;
	private PropertyMap status;

	public SceneElement(String name, String type) {
		super(name);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/** The code of the element's type. */
	public String getTypeCode() {
		return type;
	}

	/** The type's name as the user reads it. */
	public String getTypeName() {
		return Messages.get(type);
	}

	public String getCategory() {
		return getValue("category");
	}

	public String getTitle() {
		return getValue("title").isEmpty() ? getName() : getValue("title");
	}

	public String getDetails() {
		return getValue("details");
	}

	/** The direction the element faces: its property "direction", else up. */
	public Vector3 getDirection() {
		return getProperty("direction") instanceof Vector3 direction ? direction : new Vector3(0, 0, 1);
	}

	/** The value under {@code key} as text, empty when there is none. */
	public String getValue(String key) {
		final Object value = getProperty(key);
		return value == null ? "" : value.toString();
	}

	/** The unit that follows the value under {@code key}: the property {@code key} + ".unit", else nothing. */
	public String getValueSuffix(String key) {
		return getValue(key + ".unit");
	}

	/** The state under {@code key}: 1 good, 0 failed, -1 unknown. */
	public int getStatus(String key) {
		try {
			return Integer.parseInt(getValue(key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public int getFlagState(String key) {
		return getStatus(key);
	}

	/** The state of the view mode {@code mode}: 1 shown, 0 hidden. */
	public int getModeState(int mode) {
		return isShownIn(mode) ? 1 : 0;
	}

	/** True when the element is drawn in the view of {@code mode}: 1 the raster view, else the 3D view. */
	public boolean isShownIn(int mode) {
		return mode == 1 ? isDrawnInMap() : isDrawnIn3D();
	}

	public int getActiveState() {
		return getStatus("activeState");
	}

	public int getCheckState() {
		return getStatus("checkState");
	}

	/** The group, frame, bounds and range that the summary describes: the properties of those names. */
	public Object getGroupInfo() {
		return getProperty("group");
	}

	public Object getFrameInfo() {
		return getProperty("frame");
	}

	public Object getBoundsInfo() {
		return getProperty("bounds");
	}

	public Object getRangeInfo() {
		return getProperty("range");
	}

	/** True when the element's flags (its property "flags", a number) hold {@code flag}. */
	public boolean hasFlag(byte flag) {
		try {
			return (Integer.parseInt(getValue("flags").trim()) & flag) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True when the element can do what {@code flag} stands for: it carries the flag. */
	public boolean supports(byte flag) {
		return hasFlag(flag);
	}

	public boolean hasControls() {
		return !"false".equals(getValue("controls"));
	}

	public boolean isActive() {
		return !"false".equals(getValue("active"));
	}

	public boolean isMultiPart() {
		return "true".equals(getValue("multiPart"));
	}

	/** True when its last update was cancelled. */
	public boolean isMarked() {
		return marked;
	}

	/** True when the element was changed since its last update. */
	public boolean hasChanges() {
		return dirty || changeCount > 0;
	}

	/** True when an update can recalculate the element: it is active. */
	public boolean isUpdatable() {
		return isActive();
	}

	public int getChangeCount() {
		return changeCount;
	}

	/** Every change but a recalculation counts as an edit of the element. */
	@Override
	public void notifyChange(ChangeType type, boolean notifyOwner) {
		super.notifyChange(type, notifyOwner);
		if (type != ChangeType.RECALCULATE_SHAPE) {
			changeCount++;
			dirty = true;
		}
	}

	/** Forgets the changes: the element is recalculated. */
	public void invalidate() {
		changeCount = 0;
	}

	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** The state an update left, and whether the update was cancelled. */
	public void setStatus(PropertyMap status, boolean cancelled) {
		this.status = status;
		this.marked = cancelled;
	}

	/** Writes the element: its name and type, then its properties as text (key and value). */
	@Override
	public void write(java.io.DataOutputStream out) throws java.io.IOException {
		out.writeUTF(getName());
		out.writeUTF(type);
		final PropertyMap properties = getProperties();
		out.writeInt(properties.size());
		for (java.util.Map.Entry<String, Object> entry : properties.entrySet()) {
			out.writeUTF(entry.getKey());
			out.writeUTF(String.valueOf(entry.getValue()));
		}
	}
}
