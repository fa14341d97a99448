/*
 * Holds a table of doubles, one array per schema column with one slot per index, and reads the
 * values back as Numbers by column position or by name. fillVector builds a 3D vector from three
 * chosen columns, either as x, y and z or as a length with two angles.
 */
package unnamed;

public class Grid2
{
	final double[][] values;
	public int cursor;
	final Schema schema;
	public final int columns;

	public Grid2(Schema schema, int columns)
	{
		this.schema = schema;
		this.columns = columns;
		// The layout is values[column][index]: the outer size follows schema.names and the inner
		// size is the count passed in.
		values = new double[schema.names.size()][columns];
	}

	public Number getValueByName(int index, String name)
	{
		int row = schema.names.indexOf(name);
		return values[row][index];
	}

	public Number getValue(int index, int row)
	{
		return values[row][index];
	}

	public void fillVector(int index, int[] indexes, boolean flag, geometry.Vector3 vector)
	{
		if (flag)
		{
			vector.set(
					getValue(index, indexes[0]).doubleValue(),
					getValue(index, indexes[1]).doubleValue(),
					getValue(index, indexes[2]).doubleValue());
			return;
		}

		// Spherical case: the angles give a direction, which is then stretched to the stored
		// length.
		double length = getValue(index, indexes[0]).doubleValue();
		double phi = getValue(index, indexes[1]).doubleValue();
		double theta = getValue(index, indexes[2]).doubleValue();
		MatrixMath.fillFromAngles(phi, theta, vector);
		vector.scale(length);
	}

	public void forEachValue(int index, ValueConsumer consumer)
	{
		for (int c = 0; c < schema.names.size(); c++)
		{
			consumer.accept(schema.names.get(c), getValue(index, c));
		}
	}
}
