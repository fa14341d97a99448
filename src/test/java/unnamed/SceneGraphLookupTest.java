/*
 * Builds a small Java3D graph: a root TransformGroup with two BranchGroups. The first holds a
 * String as user data; the second holds a UserData item and a Shape3D child. The test checks that
 * SceneGraphLookup finds a group by its user data, and finds the user data of a node or of its
 * nearest ancestor that has some.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;

/** A picked Java3D node leads back to its group and to the item that it shows. */
class SceneGraphLookupTest {

	@Test
	void groupsAndUserDataAreFoundFromANode() {
		final TransformGroup root = new TransformGroup();
		final BranchGroup first = new BranchGroup();
		first.setUserData("first");
		final BranchGroup second = new BranchGroup();
		final UserData item = new UserData() { };
		second.setUserData(item);
		final Shape3D shape = new Shape3D();
		second.addChild(shape);
		root.addChild(first);
		root.addChild(second);

		assertSame(first, SceneGraphLookup.findBranchGroupByUserData("first", root));
		// No group holds "third", so the lookup gives null.
		assertNull(SceneGraphLookup.findBranchGroupByUserData("third", root));
		// The shape has no user data of its own, so the lookup climbs to its parent group.
		assertSame(item, SceneGraphLookup.findUserData(shape), "the nearest ancestor's user data");
		assertSame(item, SceneGraphLookup.findUserDataOfType(shape));
		// The first group's data is a String, not a UserData, so the typed lookup gives null.
		assertNull(SceneGraphLookup.findUserDataOfType(first), "a text is no item");
		assertEquals("first", SceneGraphLookup.findUserData(first));
	}
}
