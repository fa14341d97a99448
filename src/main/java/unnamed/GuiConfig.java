/*
 * Holds user-interface settings: one refresh interval that the whole program shares, and per-place
 * display values. current() picks these values from the active map or, when there is none, from a
 * single shared defaults instance. Each instance is a plain set of getters and setters that check
 * nothing, so callers must keep values in range themselves; the depth bounds are given separately,
 * in centimetres.
 */
package unnamed;

/**
 * Settings of the user interface: the interval, in milliseconds, at which it refreshes what it shows; and
 * the display settings of a map's place (sizes and distances in metres, its font, its marks), which the
 * settings dialog edits.
 */
public final class GuiConfig {

	/**
	 * Static, so every caller shares it; setInterval accepts any value without checking it.
	 */
	private static int interval = 250;

	/**
	 * One instance serves every caller that has no active map, so a setter called on it changes
	 * what later callers of current() see.
	 */
	private static final GuiConfig DEFAULTS = new GuiConfig();

	private boolean primaryEnabled = true;
	private boolean secondaryEnabled;
	private boolean extended;
	private int unitIndex;
	/**
	 * In metres: 0.3 is 30 cm, which lies inside the 10 to 100 cm range that getMinDepth and
	 * getMaxDepth give.
	 */
	private float depth = 0.3f;
	private float distance = 5;
	private float offset;
	private float spacing = 1;
	private float ratio = 1;
	private float width = 1;
	private float height = 0.05f;
	private float margin = 4;
	private String fontName = "Dialog";
	private int flagMask;

	public static int getInterval() {
		return interval;
	}

	public static void setInterval(int milliseconds) {
		interval = milliseconds;
	}

	/** The settings of the active map's place, or the defaults when no map is active. */
	public static GuiConfig current() {
		final AppContext3 context = AppContext3.getInstance();
		// A missing context leads to the defaults, but once a context exists its workspace and
		// session are dereferenced without checks.
		final MapCanvas map = context == null ? null : context.getWorkspace().getSession().getActiveMap();
		return map == null ? DEFAULTS : map.getMapLocation().getSettings();
	}

	/** The smallest depth, in centimetres. */
	public static int getMinDepth() {
		return 10;
	}

	/** The largest depth, in centimetres. */
	public static int getMaxDepth() {
		return 100;
	}

	public boolean isPrimaryEnabled() {
		return primaryEnabled;
	}

	public void setPrimaryEnabled(boolean primaryEnabled) {
		this.primaryEnabled = primaryEnabled;
	}

	public boolean isSecondaryEnabled() {
		return secondaryEnabled;
	}

	public void setSecondaryEnabled(boolean secondaryEnabled) {
		this.secondaryEnabled = secondaryEnabled;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	public int getUnitIndex() {
		return unitIndex;
	}

	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getMargin() {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFlagMask() {
		return flagMask;
	}

	public void setFlagMask(int flagMask) {
		this.flagMask = flagMask;
	}
}
