/*
 * A property map that also carries per-instance public drawing fields and static table-view
 * settings shared by the whole program. The static values from names to scaleMax are final
 * constants, so their getters always return what is set here.
 */
package unnamed;

/** Named settings, such as a plug-in's. */
public class Settings extends PropertyMap {

	private static final long serialVersionUID = 1L;

	/** The screenshot annotator's drawing settings: line width, font size, a shape's colour and the colour behind a text. */
	public int lineWidth = 3;
	public int fontSize = 20;
	public java.awt.Color firstColor = java.awt.Color.RED;
	public java.awt.Color secondColor = java.awt.Color.WHITE;

	/** The settings of MainWindow's tree table: column titles, rows shown, filters, defaults and icons. */
	private static final String[] names = new String[0];
	private static final boolean showHidden = false;
	private static final int depth = 20;
	/**
	 * getFilters and getDefaults hand out these instances themselves, so a change that one caller
	 * makes is seen by all others.
	 */
	private static final java.util.ArrayList<PropertyMap> filters = new java.util.ArrayList<>();
	private static final PropertyMap defaults = new PropertyMap();
	private static final String override = null;
	private static final double scaleMin = 1.0;
	private static final double scaleMax = 10.0;

	/** The icon file of each icon name. */
	public static final PropertyMap iconTable = new PropertyMap();

	/** The parts of MainWindow's table view, by name. */
	public static PropertyMap propertyMap = new PropertyMap();

	public static String[] getNames() {
		return names;
	}

	public static boolean isShowHidden() {
		return showHidden;
	}

	public static int getDepth() {
		return depth;
	}

	public static java.util.ArrayList<PropertyMap> getFilters() {
		return filters;
	}

	public static PropertyMap getDefaults() {
		return defaults;
	}

	/** The filter labels that replace the window's own, joined, or null. */
	public static String getOverride() {
		return override;
	}

	public static double getScaleMin() {
		return scaleMin;
	}

	public static double getScaleMax() {
		return scaleMax;
	}
}
