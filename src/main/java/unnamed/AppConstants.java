/*
 * Process-wide static state: tolerances and texture settings for panels and mirrors, column lists,
 * update levels, and the ordered list of scene elements that the grouping lookups search. Most
 * table queries answer fixed defaults. Group membership is read from each element's "group"
 * setting. findGroup collects the members in insertion order, findRoot takes the first of them,
 * and findPartner takes the first other member of the same class. The element lists are
 * CopyOnWriteArrayLists, so they may be iterated while other threads add or remove.
 */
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

	/** The element tabs of MainWindow2, whose elements its export goes through and its reload reads again. */
	public static final java.util.List<SceneTab> sceneTabs = new java.util.concurrent.CopyOnWriteArrayList<>();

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
		// type must not be null because it is the receiver of equals; an element with a null type
		// just gives false.
		return type.equals(element.getType());
	}

	/** The element of the same group that {@code element} is linked to, or null. */
	public static SceneElement getLinkedElement(SceneElement element) {
		// Takes the first child of the owner that is a SceneElement and not element itself,
		// whatever its type. A lone child, or no owner at all, gives null.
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
		// A null argument gives an empty string and anything else gives its toString; the three
		// methods that follow work the same way.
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
		// For example, name Door with type name Panel gives "Door (Panel)".
		return element.getName() + " (" + element.getTypeName() + ")";
	}

	// the scene items

	/** The scene items that the views show, in the order they were added. */
	private static final java.util.List<SceneElement> sceneElements = new java.util.concurrent.CopyOnWriteArrayList<>();

	/**
	 * Duplicates are kept: adding the same element twice lists it twice, and remove drops only the
	 * first copy.
	 */
	public static void addElement(SceneElement element) {
		sceneElements.add(element);
	}

	public static void removeElement(SceneElement element) {
		sceneElements.remove(element);
	}

	public static java.util.List<SceneElement> getElements() {
		// Hands out the live list itself, so callers see later changes, and any change they make
		// reaches the list the views read.
		return sceneElements;
	}

	/** The scene items of the group {@code group} (their setting "group"), or null when it has none. */
	public static java.util.List<SceneElement> findGroup(String group) {
		final java.util.List<SceneElement> members = new ArrayList<>();
		for (SceneElement element : sceneElements) {
			if (group.equals(element.getSetting("group"))) {
				members.add(element);
			}
		}
		// Gives null rather than an empty list; findRoot checks for that null before it reads
		// index 0.
		return members.isEmpty() ? null : members;
	}

	/** The first item of {@code element}'s group, or null when the element has no group or is that item. */
	public static SceneElement findRoot(SceneElement element) {
		final Object group = element.getSetting("group");
		final java.util.List<SceneElement> members = group == null ? null : findGroup(group.toString());
		// For example, with group G holding [a, b] in that order, findRoot(b) gives a and
		// findRoot(a) gives null.
		return members == null || members.get(0) == element ? null : members.get(0);
	}

	/** The other item of {@code element}'s kind in its group (the other half of a pair), or null. */
	public static SceneElement findPartner(SceneElement element) {
		final Object group = element.getSetting("group");
		// With no group the loop runs over an empty list and gives null. Otherwise the first match
		// in insertion order wins.
		for (SceneElement other : group == null ? java.util.List.<SceneElement>of() : sceneElements) {
			// Requires the same runtime class, not just a shared supertype, so an element of a
			// subclass is never a partner.
			if (other != element && other.getClass() == element.getClass() && group.equals(other.getSetting("group"))) {
				return other;
			}
		}
		return null;
	}

	/** How far (metres) a panel's measured sides may differ from its nominal size. */
	public static double sizeTolerance = 0.005;
	/** Whether the views draw the guides from a panel's corners to where its data put them. */
	public static boolean showGuides = true;
	/** How far (radians) the planes of panels of one group may turn from each other: one degree. */
	public static double angleTolerance = Math.toRadians(1);
	/** How far (metres) a panel's image may lie from where its frame puts it. */
	public static double placementTolerance = 0.01;
	/** A panel's texture: its offset and smallest scale, its margin (metres), whether it casts shadows, its lighting. */
	public static double panelOffsetX = 0;
	public static double panelOffsetY = 0;
	public static double panelScaleX = 1;
	public static double panelScaleY = 1;
	public static double panelMargin = 0.01;
	public static boolean panelShadows = true;
	public static float panelSpecular = 0.2f;
	public static float panelDiffuse = 0.8f;
	public static float panelAmbient = 0.3f;
	/** A mirror's texture: as a panel's, with the width of its frame; a mirror reflects, so it shines. */
	public static double mirrorOffsetX = 0;
	public static double mirrorOffsetY = 0;
	public static double mirrorScaleX = 1;
	public static double mirrorScaleY = 1;
	public static double mirrorMargin = 0.02;
	public static double mirrorFrameWidth = 0.03;
	public static boolean mirrorShadows = false;
	public static float mirrorSpecular = 1f;
	public static float mirrorDiffuse = 0.2f;
	public static float mirrorAmbient = 0.1f;
}
