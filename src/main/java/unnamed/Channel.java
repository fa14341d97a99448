/*
 * Reads one channel description from an XML element and turns a raw byte buffer into a stream of
 * numbers for that channel. The constructor takes the element's type, bias, offset, length, scale
 * and bit depth, and for some types also a value held in the element text. createSource wraps the
 * buffer in a typed view and returns a Source whose supplier reads the next raw value on each call
 * and passes it through applyOffsetScale and, for one type, applyBias. Widths other than 8, 16, 32
 * or 64 bits produce a SourceExp for packed values instead. The lookup strings in STRINGS are
 * filled once by decodeStrings in the static initializer.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class Channel
{
	/**
	 * True when assertions are disabled for the Helpers class; createSource uses it to decide
	 * between throwing and returning null for an unsupported floating-point width.
	 */
	static final boolean assertionsDisabled = !Helpers.class.desiredAssertionStatus();
	String nodeName;
	private String type;

	private int bitDepth;
	double scale;
	long offset;
	long length;
	private double bias;
	/**
	 * Set for the first type and whenever the offset is below zero; in the packed case it adds one
	 * slot to the source capacity.
	 */
	private boolean negative;
	private Number value;
	private static final String[] STRINGS;

	static
	{
		String[] decoded = new String[25];
		int count = decodeStrings(decoded, 0, "", 6, 114);
		decodeStrings(decoded, count, "", '/', 106);
		STRINGS = decoded;
	}

	public Channel(Element node)
	{
		this.bitDepth = 0;
		this.scale = 1.0;
		this.offset = 0L;
		this.length = 0L;
		this.bias = 0.0;
		this.negative = false;
		this.nodeName = node.getNodeName();
		this.value = 0;
		// Without this attribute the channel keeps every default set above and its type stays
		// unset.
		if (!node.hasAttribute(STRINGS[10]))
		{
			return;
		}
		this.type = node.getAttribute(STRINGS[12]);
		String valueText = node.getTextContent();
		if (node.hasAttribute(STRINGS[0]))
		{
			Double biasText = Double.valueOf(node.getAttribute(STRINGS[13]));
			this.bias = biasText.doubleValue();
		}
		if (this.type.equals(STRINGS[14]))
		{
			// For this type the width starts at 64 bits and the attribute can only set it to 32 or
			// 64; any other text is logged and falls back to 64.
			bitDepth = Long.SIZE;
			if (node.hasAttribute(STRINGS[22]))
			{
				String bitDepthText = node.getAttribute(STRINGS[11]);
				if (bitDepthText.equals(STRINGS[3]))
				{
					bitDepth = Integer.SIZE;
				}
				else if (bitDepthText.equals(STRINGS[8]))
				{
					bitDepth = Long.SIZE;
				}
				else
				{
					bitDepth = Long.SIZE;
					Log.logger.warn(STRINGS[15] + bitDepthText);
				}
			}
			this.value = Helpers.resolve(valueText, this.nodeName + STRINGS[9], false);
			this.negative = true;
		}
		else if (this.type.equals(STRINGS[19]))
		{
			if (node.hasAttribute(STRINGS[21]) && node.hasAttribute(STRINGS[2]))
			{
				this.offset = Long.parseLong(node.getAttribute(STRINGS[1]));
				this.length = Long.parseLong(node.getAttribute(STRINGS[20]));
				// Helpers.bitDepthFor derives the width from offset and length, so it can be a
				// non-standard size that later yields a packed SourceExp.
				this.bitDepth = Helpers.bitDepthFor(this.offset, this.length);
				this.negative = Long.parseLong(node.getAttribute(STRINGS[1])) < 0;
			}
			// Empty element text leaves value at 0; otherwise the text must parse as a long, or a
			// NumberFormatException escapes the constructor.
			if (valueText == null || valueText.length() <= 0)
			{
				return;
			}
			this.value = Long.parseLong(valueText);
		}
		else if (this.type.equals(STRINGS[17]))
		{
			if (node.hasAttribute(STRINGS[1]) && node.hasAttribute(STRINGS[20]) && node.hasAttribute(STRINGS[4]))
			{
				this.offset = Long.parseLong(node.getAttribute(STRINGS[1]));
				this.length = Long.parseLong(node.getAttribute(STRINGS[20]));
				this.negative = this.offset < 0;
				this.scale = Double.parseDouble(node.getAttribute(STRINGS[6]));
				this.bitDepth = Helpers.bitDepthFor(this.offset, this.length);
				if (valueText == null || valueText.length() <= 0)
				{
					return;
				}
				// Example: text 200 with scale 0.5 and bias 3 stores 200 * 0.5 + 3 = 103.0.
				this.value = Long.parseLong(valueText) * this.scale + this.bias;
				return;
			}
			else
			{
				// If any of the three attributes is missing, offset, length, scale and width keep
				// their defaults and only a warning is logged.
				Log.logger.warn(STRINGS[16] + node.toString());
			}
		}
		else
		{
			Log.logger.warn(STRINGS[24] + this.type);
		}
	}

	/**
	 * Each supplier holds a buffer view whose position advances on every get, so values come out
	 * in buffer order and capacity tells the caller how many to read.
	 */
	public Source createSource(ByteBuffer buffer, Source source) throws IOException
	{
		if (this.type.equals(STRINGS[5]))
		{
			// The float and double views use the buffer's current byte order, unlike the 16- and
			// 32-bit integer views below.
			if (this.bitDepth == Float.SIZE)
			{
				FloatBuffer floats = buffer.asFloatBuffer();
				return new Source(() -> applyOffsetScale(Float.valueOf(floats.get())), floats.capacity());
			}
			else if (this.bitDepth == Double.SIZE)
			{
				DoubleBuffer doubles = buffer.asDoubleBuffer();
				return new Source(() -> applyOffsetScale(Double.valueOf(doubles.get())), doubles.capacity());
			}
			else
			{
				if (!assertionsDisabled)
					throw new AssertionError(STRINGS[23]);
				return null;
			}
		}
		if (!this.type.equals(STRINGS[7]) && !this.type.equals(STRINGS[18]))
		{
			return null;
		}

		int sourceCapacity = 0;
		Supplier<Number> getter = null;
		switch (this.bitDepth)
		{
		// The fixed widths are read as unsigned, so byte 0xFF gives 255 rather than -1; only the
		// 64-bit case stays signed.
		case Byte.SIZE:
			getter = () -> {
				return buffer.get() & 0xFF;
			};
			sourceCapacity = buffer.limit();
			break;
		case Short.SIZE:
			// order() switches the shared buffer itself to little-endian before the view is taken,
			// which also affects any later view of that buffer.
			ShortBuffer shorts = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
			getter = () -> {
				return shorts.get() & 0xFFFF;
			};
			sourceCapacity = shorts.limit();
			break;
		case Integer.SIZE:
			IntBuffer ints = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
			getter = () -> {
				return Integer.toUnsignedLong(ints.get());
			};
			sourceCapacity = ints.limit();
			break;
		case Long.SIZE:
			LongBuffer longBuffer = buffer.asLongBuffer();
			getter = () -> {
				return longBuffer.get();
			};
			sourceCapacity = longBuffer.limit();
			break;
		// A width between the standard sizes is read as whole words of the next larger standard
		// size, which the SourceExp then unpacks.
		default:
			Supplier<Number> getterUpper = null;
			int twoExp = 0;
			if (this.bitDepth < Byte.SIZE)
			{
				getterUpper = () -> {
					return buffer.get() & 0xFF;
				};
				twoExp = Byte.SIZE;
			}
			else if (this.bitDepth < Short.SIZE)
			{
				ShortBuffer shorts1 = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				getterUpper = () -> {
					return shorts1.get() & 0xFFFF;
				};
				twoExp = Short.SIZE;
			}
			else if (this.bitDepth < Integer.SIZE)
			{
				IntBuffer ints1 = buffer.asIntBuffer();
				getterUpper = () -> {
					return ints1.get() & 0xFFFFFFFFL;
				};
				twoExp = Integer.SIZE;
			}
			else
			{
				LongBuffer longBuffer1 = buffer.asLongBuffer();
				getterUpper = () -> {
					// Going through an unsigned string keeps a word with its top bit set
					// non-negative, so all 64 bits set becomes 18446744073709551615.
					return new BigInteger(Long.toUnsignedString(longBuffer1.get()));
				};
				twoExp = Long.SIZE;
			}
			SourceExp sourceExp = null;
			if (source instanceof SourceExp)
			{
				sourceExp = (SourceExp) source;
				sourceCapacity = Byte.SIZE * buffer.limit() + sourceExp.exp;
			}
			else
			{
				sourceCapacity = Byte.SIZE * buffer.limit();
			}
			// Example: a 12-bit width over a 9-byte buffer gives 72 / 12 = 6 values, or 7 when
			// negative is set.
			sourceCapacity /= this.bitDepth;
			sourceCapacity += this.negative ? 1 : 0;

			return new SourceExp(this.bitDepth, getterUpper, sourceCapacity, twoExp, sourceExp, this.bias, this.scale);
		}
		Supplier<Number> values = getter;
		// Only this type adds the bias after offset and scale; the other integer type ignores
		// bias.
		if (STRINGS[7].equals(this.type))
		{
			return new Source(() -> applyBias(applyOffsetScale(values.get())), sourceCapacity);
		}
		return new Source(() -> applyOffsetScale(values.get()), sourceCapacity);
	}

	/**
	 * Example: offset -100, scale 0.5 and raw value 300 give (300 - 100) * 0.5 = 100.0.
	 */
	public Number applyOffsetScale(Number value)
	{
		return (this.offset + value.doubleValue()) * this.scale;
	}

	public Number applyBias(Number value)
	{
		return value.doubleValue() + this.bias;
	}

	public Number getValue()
	{
		return this.value;
	}

	// Decodes the length-prefixed, XOR-masked chunks of data into target from index count on; returns the next free index.
	private static int decodeStrings(String[] target, int count, String data, int chunkLength, int key)
	{
		// Each char is XORed with the key and with a mask chosen by its position within the chunk,
		// so the masks repeat every seven chars.
		int[] masks = { 40, 42, 122, 94, 78, 110, 112 };
		int position = 0;
		while (true)
		{
			if (data.isEmpty()) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] ^= key ^ masks[index % 7];
				index++;
			}
			while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= data.length())
			{
				return count;
			}
			// The caller gives the length of the first chunk; each later chunk is prefixed by one
			// char that holds its length.
			chunkLength = data.charAt(position);
			position++;
		}
	}

	/** The values of one field in a buffer: where they are read from, and how many there are. */
	static class Source
	{
		final Supplier<Number> getter;
		final int capacity;

		Source(Supplier<Number> getter, int capacity)
		{
			this.getter = getter;
			this.capacity = capacity;
		}
	}

	/**
	 * Values packed in {@code bits} bits each into words of {@code twoExp} bits, scaled and biased; {@code exp} is the
	 * number of bits that the previous buffer's source left over.
	 */
	static class SourceExp extends Source
	{
		final int exp;
		final int bits;
		final int twoExp;
		final double bias;
		final double scale;

		SourceExp(int bits, Supplier<Number> words, int capacity, int twoExp, SourceExp previous, double bias, double scale)
		{
			super(words, capacity);
			// The leftover bit count is copied from the previous source in the chain and is 0 for
			// the first one.
			this.exp = previous == null ? 0 : previous.exp;
			this.bits = bits;
			this.twoExp = twoExp;
			this.bias = bias;
			this.scale = scale;
		}
	}
}
