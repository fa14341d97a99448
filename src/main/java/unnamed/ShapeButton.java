/*
 * A non-focusable toggle button, so clicking it leaves keyboard focus where it was; pressing it
 * asks the screenshot dialog to switch to its shape's tool.
 */
package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/** A tool button of the screenshot annotator: it selects the tool of its shape. */
class ShapeButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	ShapeButton(String label, ScreenshotDialog host, ButtonGroup group, AnnotationShape shape) {
		super(label);
		setFocusable(false);
		addActionListener(_ -> host.selectTool(shape));
	}
}
