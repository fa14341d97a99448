/*
 * Base class for conditional rules-tree nodes. It passes the parent up to SchemaNode and carries
 * an item kind that stays public and can be reassigned.
 */
package unnamed;

/** A conditional node of the rules tree: its rules apply to the items that it accepts. */
public abstract class LeafNode extends SchemaNode {

	public ItemKind kind;

	protected LeafNode(SchemaNode parent, ItemKind kind) {
		super(parent);
		this.kind = kind;
	}
}
