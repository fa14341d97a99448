/*
 * View display modes, each with an int code. The codes are 0, 1 and 3, so the code and the ordinal
 * differ for the last mode.
 */
package unnamed;

/** How the document views show the scene. */
public enum ViewMode2 {
	DEFAULT(0), DISPLAY_NEAREST_SITE_LOCAL_AREAS(1), DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3);

	private final int value;

	ViewMode2(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
