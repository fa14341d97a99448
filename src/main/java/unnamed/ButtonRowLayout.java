/*
 * A left-aligned flow layout with the given horizontal gap and no vertical gap.
 */
package unnamed;

import java.awt.FlowLayout;

/** Lays buttons out in one row, {@code gap} pixels apart. */
public class ButtonRowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public ButtonRowLayout(int gap) {
		super(FlowLayout.LEFT, gap, 0);
	}
}
