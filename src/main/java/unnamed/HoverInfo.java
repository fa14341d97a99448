/*
 * An immutable record of the hovered part: its kind, its index and the space it was found in, all
 * fixed at construction.
 */
package unnamed;

/** The part of an item under the pointer: its kind, its index among those parts, where it was found. */
public class HoverInfo {

	public final HoverKind kind;
	public final int index;
	public final HoverSpace space;

	public HoverInfo(HoverKind kind, int index, HoverSpace space) {
		this.kind = kind;
		this.index = index;
		this.space = space;
	}
}
