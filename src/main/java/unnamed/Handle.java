package unnamed;

import geometry.Point32;

/** A handle of a scene item that the pointer moves: its index among the item's handles and where it is. */
public record Handle(int index, Point32 position) {
}
