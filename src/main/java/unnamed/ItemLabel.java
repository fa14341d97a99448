/*
 * A JLabel that shows one entry's text in an item list and adds no other behaviour.
 */
package unnamed;

import javax.swing.JLabel;

/** One entry of an item list: its text. */
public class ItemLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public ItemLabel(String text) {
		super(text);
	}
}
