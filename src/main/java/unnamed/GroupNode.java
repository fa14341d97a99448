/*
 * Stores a rule's node type and argument list under its parent node, and wraps them as a MetaValue
 * named after the type's constant name.
 */
package unnamed;

import java.util.List;

/** A rule of the rules tree: its kind and its values (the rule's key first). */
public class GroupNode extends SchemaNode {

	private final NodeType type;
	private final List<MetaValue> args;

	/** A rule that {@code parent} takes as its last child. */
	public GroupNode(SchemaNode parent, NodeType type, List<MetaValue> args) {
		// The list is stored as passed, not copied, so changes to it show through getArgs.
		super(parent);
		this.type = type;
		this.args = args;
	}

	public NodeType getType() {
		return type;
	}

	public List<MetaValue> getArgs() {
		return args;
	}

	/** The values as one value that holds them. */
	public MetaValue getMeta() {
		return new MetaValue(type.name(), args);
	}

	/** A rule applies to every item. */
	@Override
	protected boolean accepts(CheckFactory factory) {
		return true;
	}
}
