/*
 * Holds one Number per schema column and prints them as the schema name followed by name and value
 * pairs, using separator strings from STRINGS.
 */
package unnamed;

public class Row
{
	final Number[] values;
	final Schema schema;
	private static final String[] STRINGS;

	static
	{
		String[] decoded = new String[4];
		// The two calls fill the four slots in turn; the second starts at the index the first one
		// returned.
		int count = decodeStrings(decoded, 0, "", 2, 95);
		decodeStrings(decoded, count, "", 2, 32);
		STRINGS = decoded;
	}

	public Row(Schema schema)
	{
		this.schema = schema;
		values = new Number[schema.names.size()];
	}

	public Number getValueByName(String name)
	{
		int index = schema.names.indexOf(name);
		return values[index];
	}

	public Number getValue(int index)
	{
		return values[index];
	}

	@Override
	public String toString()
	{
		StringBuffer stringBuffer = new StringBuffer(schema.name);
		stringBuffer.append(STRINGS[0]);
		for (int index = 0; index < schema.columnCount(); index++)
		{
			// The separator goes only between entries, so a single column prints without one.
			if (index > 0)
			{
				stringBuffer.append(STRINGS[1]);
			}
			stringBuffer.append(schema.names.get(index));
			stringBuffer.append(STRINGS[3]);
			stringBuffer.append(values[index]);
		}
		stringBuffer.append(STRINGS[2]);
		return stringBuffer.toString();
	}

	// Decodes the length-prefixed, XOR-masked chunks of data into target from index count on; returns the next free index.
	private static int decodeStrings(String[] target, int count, String data, int chunkLength, int key)
	{
		// Each char is XORed with the key and with the mask for its position, and the masks repeat
		// every seven chars.
		int[] masks = { 31, 88, 29, 116, 18, 5, 83 };
		int position = 0;
		while (true)
		{
			// Empty data fills every remaining slot of target and reports the array as full.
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
			// Each chunk after the first is prefixed by one char that gives its length.
			chunkLength = data.charAt(position);
			position++;
		}
	}
}
