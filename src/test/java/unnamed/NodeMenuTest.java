/*
 * Builds one node marked as stacked, adds it to a TreeController and opens its context menu, then
 * clicks the first entry and checks that the node becomes AppContext2's selection.
 * NodeMenuProvider then reads a property the node itself holds, and a planner row's ClickContext
 * gives no popup at all.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

/** The context menu of a node of the nodes tree (NodeMenuProvider): its entries, and the node's columns. */
class NodeMenuTest {

	@Test
	void theNodeMenuOpensTheNodeAndItsStack() {
		new AppContext();
		final AddNotification node = new AddNotification("scan 1");
		// The stacked flag is what adds the third entry; the memory value comes back later through
		// evaluate.
		node.getProperties().put("stacked", true);
		node.getProperties().put("memory", 0.25);
		final TreeController tree = new TreeController();
		tree.add(node);
		// The popup is created without being shown, at the point (0, 0).
		final JPopupMenu menu = tree.menuOf(node, 0, 0).createPopup();
		assertEquals(3, menu.getComponentCount(), "open, select, and the stack of a stacked node");
		((JMenuItem) menu.getComponent(0)).doClick();
		assertSame(node, AppContext2.getSelection());
		final NodeMenuProvider provider = new NodeMenuProvider(tree, node);
		assertEquals(0.25, provider.evaluate("memory"), "an attribute whose name is not one of the hidden columns is the node's own");
		assertNull(new ClickContext(tree.getTree(), new RootItem(), 0, 0).createPopup(), "a planner row has no menu without the main window");
	}
}
