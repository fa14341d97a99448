/*
 * Table-of-contents node whose type is always TOC. The no-argument constructor uses zero flags and
 * uid, and copy goes through the copy constructor.
 */
package unnamed;

import annotations.NotNull;

/**
 * A table of contents node.
 */
public class TocNode extends BaseNode
{
	public TocNode()
	{
		this(0, 0);
	}

	public TocNode(long flags, long uid)
	{
		super(flags, uid);
	}

	public TocNode(@NotNull TocNode node)
	{
		super(node);
	}

	@Override
	public TocNode copy()
	{
		return new TocNode(this);
	}

	@Override
	public @NotNull NodeType2 getType()
	{
		return NodeType2.TOC;
	}

}
