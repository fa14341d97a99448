/*
 * Node whose type is always META_DATA. Its constructors pass straight to BaseNode, and copy builds
 * a fresh instance through the copy constructor.
 */
package unnamed;

import annotations.NotNull;

/**
 * A node holding metadata.
 */
public class MetaDataNode extends BaseNode
{
	public MetaDataNode(){}

	public MetaDataNode(NodeHandler handler)
	{
		super(handler);
	}

	public MetaDataNode(@NotNull MetaDataNode node)
	{
		super(node);
	}

	@Override
	public MetaDataNode copy()
	{
		return new MetaDataNode(this);
	}

	@Override
	public @NotNull NodeType2 getType()
	{
		return NodeType2.META_DATA;
	}

}
