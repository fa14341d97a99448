/*
 * Builds a root with two named children, one of them a shape node holding its own child. It checks
 * name lookup with and without descending, the walk to the root from the deepest node, and the
 * shape's translation and outline.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Point3f;

import org.junit.jupiter.api.Test;

/** A named tree: children found by name at any depth, a shape node moved and measured. */
class Node2Test {

	@Test
	void childrenAreFoundAndShapesMoved() {
		final Node2 root = new Node2();
		final Node2 walls = new Node2();
		walls.setName("walls");
		final ShapeNode door = new ShapeNode();
		door.setName("door");
		root.addChild(walls);
		root.addChild(door);
		final Node2 frame = new Node2();
		frame.setName("frame");
		door.addChild(frame);

		assertSame(door, root.findChild("door", false), "a direct child after the first");
		// With false, only direct children are searched, so the grandchild frame is not found;
		// with true, the search descends through door.
		assertNull(root.findChild("frame", false));
		assertSame(frame, root.findChild("frame", true));
		assertSame(root, frame.getRoot());

		assertEquals(new Point3f(), door.getOutline(), "no shape yet");
		door.translate(1.0, 2.0, 3.0, false);
		// m13 is row 1, column 3 of the shape matrix, where the y offset of 2 lands; the outline
		// then becomes (1, 1, 1), not the offset.
		assertEquals(2f, door.getShape().m13);
		assertEquals(new Point3f(1f, 1f, 1f), door.getOutline());
	}
}
