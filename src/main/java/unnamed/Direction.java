package unnamed;

import java.util.HashMap;
import java.util.Map;

import geometry.Vector3;

/**
 * A named view direction of the document (a station): where the camera stands, its label and
 * properties, the item it was taken from (its source) and its anchor.
 */
public class Direction {

	private final Vector3 position = new Vector3();
	private final Map<String, Object> properties = new HashMap<>();
	private ImportResult source;
	private Object anchor;
	private String label = "";
	private ObjectPanel panel;
	private boolean split;

	public Direction() {
	}

	public Direction(String label, ImportResult source) {
		this.label = label;
		this.source = source;
	}

	public void moveTo(Vector3 target) {
		position.set(target);
	}

	public Vector3 getPosition() {
		return position;
	}

	public ImportResult getSource() {
		return source;
	}

	public Object getAnchor() {
		return anchor;
	}

	/** True when {@code path} can be written: its folder exists. */
	public static boolean isValidPath(java.nio.file.Path path) {
		return path.getParent() != null && java.nio.file.Files.isDirectory(path.getParent());
	}

	public String getLabel() {
		return label;
	}

	/** The direction's name: its label. */
	public String getName() {
		return label;
	}

	/** True when the direction's image is kept in parts. */
	public boolean isSplit() {
		return split;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** True when a viewer can keep this direction as {@code key} says (pinned views need a source). */
	public boolean supports(CacheKey key) {
		return !key.isPinned() || source != null;
	}

	/** True when a viewer may follow the camera from this direction. */
	public boolean allows(CacheKey key) {
		return true;
	}

	/** The point-of-view panel that shows this direction, or null. */
	public ObjectPanel getPanel() {
		return panel;
	}

	public void setPanel(ObjectPanel panel) {
		this.panel = panel;
	}
}
