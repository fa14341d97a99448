/*
 * Node for heavy data whose type is always ALLNODE_HEAVY_DATA. Its constructors hand off to
 * BaseNode, and copy builds a new instance through the copy constructor.
 */
package unnamed;

import annotations.NotNull;

/**
 * A node representing heavy data.
 */
public class HeavyDataNode extends BaseNode
{
	public HeavyDataNode()
	{
		// Only this constructor disables the node; the handler and copy constructors never call
		// setEnabled.
		setEnabled(false);
	}
	
	public HeavyDataNode(NodeHandler handler)
	{
		super(handler);
	}

	public HeavyDataNode(HeavyDataNode node)
	{
		super(node);
	}
	
	@Override
	public HeavyDataNode copy()
	{
		return new HeavyDataNode(this);
	}

	@Override
	public @NotNull NodeType2 getType()
	{
		return NodeType2.ALLNODE_HEAVY_DATA;
	}

}
