/*
 * A property item whose field is the component made by the given button factory, in place of the
 * field PropertyItem would build.
 */
package unnamed;

import javax.swing.JComponent;

/** A property shown as the button that acts on it. */
public class ActionProperty extends PropertyItem {

	private final ButtonFactory button;

	public ActionProperty(Object label, Object key, CheckFactory item, ButtonFactory button, LayoutBuilder layout) {
		super(label, key, item, layout);
		this.button = button;
	}

	@Override
	protected JComponent createField() {
		return button.createComponent();
	}
}
