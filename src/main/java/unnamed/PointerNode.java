package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A node that points to another node of a given kind by its offset.
 */
public class PointerNode extends BaseNode
{
    // where to point to
    protected NodeType2 kind;
    protected int offset;

    public PointerNode(NodeType2 kind, int offset)
    {
        this(kind, offset, 0, 0);
    }

	public PointerNode()
	{
		this(NodeType2.UNDEFINED);
	}

	public PointerNode(NodeType2 kind)
	{
		this(kind, -1);
	}

    public PointerNode(NodeType2 kind, int offset, long flags, long uid)
	{
        super(flags, uid);
        this.kind = kind;
        this.offset = offset;
	}

	public PointerNode(@NotNull PointerNode node)
	{
		super(node);
		kind = node.kind;
		offset = node.offset;
	}

	@Override
	public PointerNode copy()
	{
		return new PointerNode(this);
	}

	@Override
	public @NotNull NodeType2 getType()
	{
		return NodeType2.POINTER;
	}

    public NodeType2 getKind()
    {
        return kind;
    }

    public int getOffset()
    {
	    return offset;
    }

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
     * Points this node at the position of the given node.
     * @param node The node to which this node points to.
     * @return false if the node is null
     */
    public boolean setFromNode(@Nullable BaseNode node)
    {
    	if(node == null)
		    return false;
    	offset = (int)node.getPosition();
		return true;
    }

    public boolean setFromRef(@Nullable NodeRef ref)
    {
    	if(ref == null)
    		return false;

	    return setFromNode(ref.getNode());
    }

	@Override
	public boolean read(ArchiveReader stream) throws IOException
	{
		if(!super.read(stream))
			return false;
		offset = stream.readInt();
		kind = NodeTypeIO.readType((DataInputStream) stream);
		return true;
	}

	@Override
    @SuppressWarnings("squid:S2095")
    public boolean write(DataOutputStream stream) throws IOException
	{
		if(!super.write(stream))
			return false;
		stream.writeInt(offset);
		NodeTypeIO.writeType(stream, kind);
		return true;
	}

	@Override
	public String toString()
	{
		return super.toString() +
				"" +
				kind +
				"" +
				offset +
				""
                ;
	}

}
