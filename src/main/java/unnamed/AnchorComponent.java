/*
 * A text button that never takes keyboard focus, so clicking it leaves focus where it was.
 */
package unnamed;

import javax.swing.JButton;

/** The button a popup hangs from: a click on it opens the popup below it. */
public class AnchorComponent extends JButton {

	private static final long serialVersionUID = 1L;

	public AnchorComponent(String text) {
		super(text);
		setFocusable(false);
	}
}
