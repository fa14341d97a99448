package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.Objects;

/**
 * The root node of a node tree.
 */
public class RootNode extends BaseNode
{
    protected @Nullable File mainFile;
	protected @Nullable File altFile;
	protected boolean ready;

	private @Nullable OwnerContext owner;

	public static final int MAGIC = 1297304577;

	public RootNode()
	{
		this(null, null, null, 0, 0);
	}

	public RootNode(@Nullable File mainFile, @Nullable File altFile)
	{
		this(mainFile, altFile, null, 0, 0);
	}

	public RootNode(@NotNull RootNode node)
	{
		super(node);
		mainFile = node.mainFile;
		altFile = node.altFile;
		ready = node.ready;
		owner = node.owner;
	}

	public RootNode(@Nullable File mainFile, @Nullable File altFile, @Nullable OwnerContext owner, long attributes, long uid)
	{
		super(attributes, uid);

		if(!setMainFile(mainFile))
			throw new IllegalArgumentException("" + mainFile);
		if(!setAltFile(altFile))
			throw new IllegalArgumentException("" + altFile);

		this.owner = owner;
	}

	@Override
	public RootNode copy()
	{
		return new RootNode(this);
	}

	@Override
    public @Nullable File getMainFile()
    {
        return mainFile;
    }

	@Override
	public @Nullable File getAltFile()
	{
		return altFile;
	}

	public boolean isValid()
	{
		return getOwner() != null && getOwner().isActive();
	}

	/**
	 * Set the main file.
	 * @param mainFile null or an absolute file that passes the file check
	 * @return if the parameters passed were correct
	 */
	public final boolean setMainFile(@Nullable File mainFile)
	{
		if(mainFile != null && (!mainFile.isAbsolute() || !FileValidator.isValidFile(mainFile)))
			return false;

		this.mainFile = mainFile;
		return true;
	}

	/**
	 * Set the alternate file.
	 * @param altFile null or an absolute file that passes the path check
	 * @return if the parameters passed were correct
	 */
	public final boolean setAltFile(@Nullable File altFile)
	{
		if(altFile != null && (!altFile.isAbsolute() || !Direction.isValidPath(altFile.toPath())))
			return false;

		this.altFile = altFile;
		return true;
	}

	/**
	 * Sets the owner of this root node. It may be set to null.
	 * @param owner the owner
	 */
	public final void setOwner(@Nullable OwnerContext owner)
	{
		this.owner = owner;
	}

	public @Nullable OwnerContext getOwner()
	{
		return owner;
	}

	@Override
	public @NotNull NodeType2 getType() { return NodeType2.ROOT; }

	@Override
	public final String getName() { return ""; }

	public static @NotNull TocNode findToc(@NotNull NodeRef root)
	{
		NodeRef ref = root.findChild(NodeType2.TOC, SearchMode.CHILD_DIRECT);
		if(ref == null)
			ref = new NodeRef(root, new TocNode());

		TocNode node = (TocNode) ref.getNode();
		if(node == null)
			Log.logger.error("");

		return node;
	}

	@Override
	public boolean isReady()
	{
		return ready;
	}

	public static @NotNull NodeRef findHeavyData(@NotNull NodeRef root)
	{
		NodeRef ref = root.findChild(NodeType2.ALLNODE_HEAVY_DATA, SearchMode.CHILD_DIRECT);
		if(ref == null)
			ref = new NodeRef(root, new HeavyDataNode());

		HeavyDataNode node = (HeavyDataNode) ref.getNode();
		if(node == null)
			Log.logger.error("");

		return ref;
	}

	@Override
	public String toString()
	{
		return super.toString() + "" + Objects.toString(getMainFile()) + "" + Objects.toString(getAltFile());
	}

	public static int getMagic()
	{
		return MAGIC;
	}

}
