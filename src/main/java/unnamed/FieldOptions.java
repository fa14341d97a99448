/*
 * Configures a property field through the button factory, with no icon, keeping the component
 * class that is to be built.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;

/** The field of a property: its label, tooltip, state and kind of component. */
public class FieldOptions extends ButtonFactory {

	/** The action of a button that does nothing. */
	public static final Action NO_ACTION = createAction(() -> {
	});

	public FieldOptions(Messages label, Messages tooltip, ButtonState state, Class<? extends JComponent> type, Integer size,
			Boolean showText) {
		super(label, tooltip, null, size, state, showText, type);
	}

	public FieldOptions(Messages label, Messages tooltip, ButtonState state, Class<? extends JComponent> type) {
		// Shorthand that uses size 0 and shows no text.
		this(label, tooltip, state, type, 0, false);
	}
}
