/*
 * Plain type tags, plus one factory that builds a link property whose button is made in the
 * ENABLED state.
 */
package unnamed;

/** The value type of a table column or setting. */
public enum CheckType {
	BOOLEAN, STRING, INTEGER, POSITION3, LENGTH, ANGLE, PATH, FOLDER_PATH, STRING_LOG, BUTTON, SCALE, ENUMERATION, MOUSE_BUTTON, HYPERPATH;

	/** A property that shows a link: its button runs {@code action}. */
	public static PropertyItem hyperlink(String label, Column link, PropertyLabel kind, CheckFactory item,
			javax.swing.Action action) {
		// The label is given both to the property and to the button factory, and the action goes
		// to the button.
		return new ActionProperty(label, link, item, new ButtonFactory(label, Messages.EMPTY, null, null, 0,
				ButtonState.ENABLED, true, javax.swing.JButton.class, null, null, action), null);
	}
}
