/*
 * Typed node holding a short value. getValue converts the raw value, and write and read move that
 * value through NodeType2's number helpers, using the width that getSize returns.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A short value
 */
public class ShortNode extends TypedNode<Short>
{
	public ShortNode(@Nullable NodeType2 type, @NotNull CheckFactory checker, long flags, long uid)
	{
		// A null checker is replaced with a DefaultCheckFactory, so the super constructor never
		// gets null.
		super(type, checker == null ? new DefaultCheckFactory() : checker, flags, uid);
	}

	public ShortNode(@NotNull ShortNode node)
	{
		super(node);
	}

	@Override
	public ShortNode copy()
	{
		return new ShortNode(this);
	}

	@Override
	public int getSize()
	{
		// The width is 2 + 6 = 8, and both read and write pass this to the number helpers.
		return 2 + 6;
	}

	@Override
	public Short getValue()
	{
		// If the raw value needs a default, zero is the one passed in.
		return ValueConverter.toShort(getRawValue(), (short) 0);
	}

	@Override
    @SuppressWarnings("squid:S2095")
	public boolean write(DataOutputStream stream) throws IOException
	{
		// The write counts as a success only when writeNumber returns a positive count.
		return NodeType2.writeNumber(stream, getValue().shortValue(), getSize()) > 0;
	}

	@Override
    @SuppressWarnings("squid:S2095")
	public boolean read(ArchiveReader stream) throws IOException
	{
		// The number is narrowed to short by the cast, and the result of setValue, called with
		// false, becomes the result of read.
		return setValue(Short.valueOf((short) NodeType2.readNumber(stream, getSize())), false);
	}

	@Override
	public String getTypeName()
	{
		return "".intern();
	}

}
