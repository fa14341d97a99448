/*
 * Typed node holding a string value. getValue converts the raw value to text, and write and read
 * pass it through NodeType2's string helpers rather than a fixed-width field.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A node that holds a string value.
 */
public class StringNode extends TypedNode<String>
{
	public StringNode(@Nullable NodeType2 type, @NotNull CheckFactory factory, long flags, long uid)
	{
		// A null factory is replaced with a DefaultCheckFactory before the super constructor runs.
		super(type, factory == null ? new DefaultCheckFactory() : factory, flags, uid);
	}

	public StringNode(@NotNull StringNode node)
	{
		super(node);
	}

	@Override
	public StringNode copy()
	{
		return new StringNode(this);
	}

	@Override
	public int getSize()
	{
		// Reports 2 + 6 = 8, but read and write here do not use this size.
		return 2 + 6;
	}

	@Override
	public @NotNull String getValue()
	{
		return ValueConverter.toStringValue(getRawValue());
	}

	@Override
    @SuppressWarnings("squid:S2095")
	public boolean write(DataOutputStream stream) throws IOException
	{
		// The text is written with the flag set to false, and the write succeeds only when the
		// returned count is positive.
		return NodeType2.writeString(stream, getValue(), false) > 0;
	}

	@Override
    @SuppressWarnings("squid:S2095")
	public boolean read(ArchiveReader stream) throws IOException
	{
		// Whatever readString returns is stored through setValue with false, and that result
		// becomes the result of read.
		return setValue(NodeType2.readString(stream), false);
	}

	@Override
	public String getTypeName()
	{
		return "".intern();
	}

}
