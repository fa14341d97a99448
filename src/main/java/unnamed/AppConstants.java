package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Settings and tables that the whole program shares. */
public final class AppConstants {

	/** The property keys whose values are angles in radians (their names are the program's own). */
	public static final Set<String> ANGULAR_KEYS = new HashSet<>();

	private AppConstants() {
	}

	/** Whether the property under {@code key} is an angle, which matches when turned by half a circle too. */
	public static boolean isAngular(String key) {
		return ANGULAR_KEYS.contains(key);
	}

	/** The settings of the element tables. */
	public static final PropertyMap tableOptions = new PropertyMap();

	/** The columns that an export of each kind of element writes. */
	public static String[] typeAColumns = new String[0];
	public static String[] typeDColumns = new String[0];
	public static String[] typeFColumns = new String[0];

	/** The levels of the update tasks, in percent. */
	public static Integer primaryLevel = 100;
	public static Integer secondaryLevel = 100;

	/** Sets the levels of the update tasks back to their defaults. */
	public static void initialize() {
		primaryLevel = 100;
		secondaryLevel = 100;
	}

	/** The data fields that the table of {@code type} shows: none, only the elements' names. */
	public static String[] getDataFields(String type) {
		return new String[0];
	}

	/** True when the table of {@code type} selects its first element by itself: never by default. */
	public static boolean isAutoSelect(String type) {
		return false;
	}

	/** Whether the table of {@code type} fills its tab: 0 no. */
	public static int getFillMode(String type) {
		return 0;
	}

	/** The kinds of the spec properties of {@code type}: none. */
	public static ArrayList<String> getSpecPropertyTypes(String type) {
		return new ArrayList<>();
	}

	/** The spec properties of {@code type}: none. */
	public static PropertyMap getSpecProperties(String type) {
		return new PropertyMap();
	}

	/** The filter columns of {@code type}, joined, or null for the window's own. */
	public static String getColumnNames(String type) {
		return null;
	}

	/** True when {@code element} is of the type {@code type}. */
	public static boolean isOfType(String type, SceneElement element) {
		return type.equals(element.getType());
	}

	/** The element of the same group that {@code element} is linked to, or null. */
	public static SceneElement getLinkedElement(SceneElement element) {
		if (element.getOwner() != null) {
			for (AddNotification node : element.getOwner().getChildren()) {
				if (node != element && node instanceof SceneElement partner) {
					return partner;
				}
			}
		}
		return null;
	}

	/** The notes of the summary's rows: none. */
	public static String getSharedNote() {
		return "";
	}

	public static String getPrimaryNote() {
		return "";
	}

	public static String getSecondaryNote() {
		return "";
	}

	public static String getAlternateNote() {
		return "";
	}

	public static String getValueNote() {
		return "";
	}

	public static String getBaseNote() {
		return "";
	}

	/** The texts of what an element's summary describes: its group, frame, bounds, range, and the element. */
	public static String describeGroup(Object group) {
		return group == null ? "" : group.toString();
	}

	public static String describeFrame(Object frame) {
		return frame == null ? "" : frame.toString();
	}

	public static String describeBounds(String key, Object bounds) {
		return bounds == null ? "" : bounds.toString();
	}

	public static String describeRange(Object range) {
		return range == null ? "" : range.toString();
	}

	public static String describeElement(SceneElement element) {
		return element.getName() + " (" + element.getTypeName() + ")";
	}
}
