/*
 * Holds three fixed sizes of a timeline row, set once by the constructor and read through public
 * final fields.
 */
package unnamed;

/** The sizes of a timeline row: its header height, the height of each child row and its left offset. */
public class LayoutMetrics {
	public final int height;
	public final int spacing;
	public final int offset;

	public LayoutMetrics(int height, int spacing, int offset) {
		this.height = height;
		this.spacing = spacing;
		this.offset = offset;
	}
}
