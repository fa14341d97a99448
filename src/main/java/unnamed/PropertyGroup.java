/*
 * A group node of a property sheet. As text it writes its title and indents its children one level
 * deeper. As a component it lays its children into a panel, unless a shared flag is false when the
 * panel is made.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A titled group of a property sheet: its nodes in its layout, in a row of its parent. */
public class PropertyGroup extends PropertyNode {

	private final Messages title;
	private final int row;
	private final LayoutBuilder layout;
	private final PropertyNode[] nodes;
	private AtomicBoolean shown;

	public PropertyGroup(Messages title, int row, LayoutBuilder layout, PropertyNode... nodes) {
		this.title = title;
		this.row = row;
		// A null layout gets a new default builder, so layout is never null.
		this.layout = layout == null ? new LayoutBuilder() : layout;
		this.nodes = nodes;
	}

	public PropertyGroup(Messages title, int row, PropertyNode... nodes) {
		this(title, row, null, nodes);
	}

	public PropertyGroup(Messages title, PropertyNode... nodes) {
		this(title, 0, null, nodes);
	}

	public PropertyGroup(Messages title, List<PropertyNode> nodes) {
		// The list is copied into an array, so later changes to the list don't reach the group.
		this(title, 0, null, nodes.toArray(new PropertyNode[0]));
	}

	/** The flag, shared by every sheet, that shows the group's nodes while it holds true. */
	public PropertyGroup withBusy(AtomicBoolean shown) {
		this.shown = shown;
		return this;
	}

	@Override
	public void appendLines(List<String> lines, int depth) {
		final String text = text(title);
		// An empty title adds no line, but the children still go one level deeper.
		if (!text.isEmpty()) {
			lines.add(indent(depth) + text);
		}
		for (PropertyNode node : nodes) {
			node.appendLines(lines, depth + 1);
		}
	}

	@Override
	public JComponent createComponent() {
		final JPanel panel = layout.createPanel();
		// The flag is read only here: a group built while the flag is false stays empty until its
		// component is made again. With no flag, the nodes always show.
		if (shown == null || shown.get()) {
			for (PropertyNode node : nodes) {
				panel.add(node.createComponent(), node.constraint());
			}
		}
		return panel;
	}

	/** The groups of one row stand side by side. */
	@Override
	protected String constraint() {
		// Row 2 gives "cell 0 2"; row 0 or below uses the layout's hint instead.
		return row > 0 ? "cell 0 " + row : layout.getHint();
	}
}
