/*
 * Builds a property's editing component from its field options and fills it with the property's
 * text when it is a text component. Given a button factory, it sets field and button side by side
 * in a panel.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/** A property shown in a text field, with a button beside it when one is given. */
public class TextProperty extends PropertyItem {

	private final FieldOptions field;
	private final ButtonFactory button;

	/** {@code action} names what the button does. */
	public TextProperty(Object label, Object key, PropertyLabel action, CheckFactory item, LayoutBuilder layout,
			FieldOptions field, ButtonFactory button) {
		super(label, key, item, layout);
		this.field = field;
		this.button = button;
	}

	public TextProperty(Object label, Object key, CheckFactory item, FieldOptions field, LayoutBuilder layout) {
		// No action label and no button, so createField returns the bare field.
		this(label, key, null, item, layout, field, null);
	}

	@Override
	protected JComponent createField() {
		final JComponent component = field.createComponent();
		// Components of any other kind start without the text.
		if (component instanceof JTextComponent text) {
			text.setText(getText());
		}
		if (button == null) {
			return component;
		}
		// A new LayoutBuilder makes this panel, not the layout given to the constructor.
		final JPanel panel = new LayoutBuilder().createPanel();
		panel.add(component);
		panel.add(button.createComponent());
		return panel;
	}
}
