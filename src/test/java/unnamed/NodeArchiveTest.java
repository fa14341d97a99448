/*
 * Builds a node tree from a fresh root and writes four nodes and a pointer to a byte buffer, each
 * preceded by its type tag. It reads them back into blank nodes in the same order. Each read
 * consumes one tag and then one node's body, so the blank nodes must match the written ones in
 * order and kind. The values, the position of the table of contents and the pointer's offset must
 * all survive the round trip.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A node tree built from its root, written to its binary form and read back. */
class NodeArchiveTest {

	@Test
	void treeIsWrittenAndReadBack() throws Exception {
		final NodeRef root = new NodeRef(null, new RootNode());
		final TocNode toc = RootNode.findToc(root);
		// Calling it twice shows that the second call finds the table of contents instead of
		// adding another.
		assertSame(toc, RootNode.findToc(root), "the table of contents is made once");
		assertEquals(NodeType2.ALLNODE_HEAVY_DATA, RootNode.findHeavyData(root).getNode().getType());
		final ShortNode count = new ShortNode(NodeType2.META_DATA, null, 4, 7);
		// A negative value checks that the sign survives the round trip of the short.
		count.setValue((short) -12, false);
		final StringNode title = new StringNode(NodeType2.META_DATA, null, 0, 8);
		title.setValue("Survey 1", false);

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// Tag and body are written in pairs, in this order; the reading loop below relies on the
		// same order.
		for (BaseNode node : List.of(root.getNode(), toc, count, title)) {
			NodeTypeIO.writeType(out, node.getType());
			node.write(out);
		}
		final PointerNode pointer = new PointerNode(NodeType2.TOC);
		// The pointer targets the table of contents, found as a direct child of the root;
		// setFromRef must accept it before the pointer is written.
		assertEquals(true, pointer.setFromRef(root.findChild(NodeType2.TOC, SearchMode.CHILD_DIRECT)));
		NodeTypeIO.writeType(out, pointer.getType());
		pointer.write(out);

		final ArchiveReader in = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()));
		// The blank nodes, built with null types and zeros, get all their content from the stream.
		final List<BaseNode> read = List.of(new RootNode(), new TocNode(), new ShortNode(null, null, 0, 0),
				new StringNode(null, null, 0, 0), new PointerNode());
		for (BaseNode node : read) {
			assertNotNull(NodeTypeIO.readType(in));
			node.read(in);
		}
		// Positions are compared, not objects, because every node that was read is a new instance.
		assertEquals(toc.getPosition(), read.get(1).getPosition());
		assertEquals(Short.valueOf((short) -12), ((ShortNode) read.get(2)).getValue());
		assertEquals("Survey 1", ((StringNode) read.get(3)).getValue());
		final PointerNode back = (PointerNode) read.get(4);
		assertEquals(NodeType2.TOC, back.getKind());
		assertEquals(toc.getPosition(), back.getOffset(), "the pointer leads to the table of contents");
	}
}
