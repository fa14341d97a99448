/*
 * A leaf of a property sheet. It reads its item's value for a Check key through
 * CheckFactory.textFor and shows it beside a label, either as a text line or as a panel of two
 * labels.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A property of an item's sheet: its label and the item's value under its key. */
public class PropertyItem extends PropertyNode {

	private final Object label;
	private final Object key;
	protected final CheckFactory item;
	private final LayoutBuilder layout;

	/** {@code label} is a Messages or the text itself; {@code key} the property (a setting of the item, or a kind). */
	public PropertyItem(Object label, Object key, CheckFactory item, LayoutBuilder layout) {
		this.label = label;
		this.key = key;
		this.item = item;
		// A null layout gets a new default builder.
		this.layout = layout == null ? new LayoutBuilder() : layout;
	}

	/** The item's value as text, or null when the key is no setting of the item. */
	public String getText() {
		// Only a Check key has a value; any other key gives null.
		return key instanceof Check check ? item.textFor(check) : null;
	}

	@Override
	public void appendLines(List<String> lines, int depth) {
		final String text = getText();
		// With label "Name", value "A" and depth 1, the line is a tab then "Name: A". With no
		// value, only the label is written.
		lines.add(indent(depth) + text(label) + (text == null ? "" : ": " + text));
	}

	@Override
	public JComponent createComponent() {
		final JPanel panel = layout.createPanel();
		panel.add(new JLabel(text(label)));
		// Subclasses change only the value part, by overriding createField.
		panel.add(createField());
		return panel;
	}

	/** The component that shows the value. */
	protected JComponent createField() {
		final String text = getText();
		// A missing value gives an empty label, so the panel still has both parts.
		return new JLabel(text == null ? "" : text);
	}

	@Override
	protected String constraint() {
		return layout.getHint();
	}
}
