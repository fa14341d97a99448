/*
 * Base of the property-sheet tree: groups and items share the tab indentation and the
 * label-to-text helpers kept here.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** A node of an item's property sheet: a group of nodes or one property; drawn as a component, told as text lines. */
public abstract class PropertyNode {

	/** Adds the lines that tell this node, indented by {@code depth}. */
	public abstract void appendLines(List<String> lines, int depth);

	/** The component that shows this node. */
	public abstract JComponent createComponent();

	/** Where the node's component stands in its group's layout. */
	protected String constraint() {
		return "";
	}

	static String indent(int depth) {
		// Depth 0 gives an empty prefix; depth 2 gives two tabs.
		return "\t".repeat(depth);
	}

	static String text(Object label) {
		// A Messages gives its text, null gives "", and anything else gives its toString.
		return label instanceof Messages messages ? messages.getText() : label == null ? "" : label.toString();
	}
}
