/*
 * Static helpers that search, copy, build and read W3C DOM elements. The search walks the tree
 * depth first in document order. The number readers go through getText, so a missing child element
 * gives null text to FloatParser.
 */
package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for DOM trees.
 */
public final class XmlNodes {

	private XmlNodes() {
	}

	/** The first element, from {@code root} down, whose id or tag name is {@code name}; null if none. */
	public static Element findElement(Element root, String name) {
		// The root itself is tested first, so a match on it wins over any descendant.
		if (name.equals(root.getAttribute("id")) || name.equals(root.getTagName())) {
			return root;
		}
		final NodeList children = root.getChildNodes();
		// Each child's subtree is searched fully before the next child, so the first match in a
		// pre-order walk is returned; non-element nodes are skipped.
		for (int i = 0; i < children.getLength(); i++) {
			final Node child = children.item(i);
			if (child instanceof Element element) {
				final Element found = findElement(element, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The nodes of the list, in their order. */
	public static java.util.List<Node> toList(NodeList nodes) {
		// The copy does not follow later changes to a live NodeList.
		final java.util.List<Node> list = new java.util.ArrayList<>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(nodes.item(i));
		}
		return list;
	}

	/** Appends a new element {@code tag} holding {@code text} to {@code parent}, and returns it. */
	public static Element appendChild(Element parent, String tag, String text) {
		final Element child = parent.getOwnerDocument().createElement(tag);
		child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	/** The text of {@code parent}'s first child element named {@code tag}, or null when it has none. */
	public static String getText(Element parent, String tag) {
		final NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only direct children are looked at, unlike findElement.
			if (children.item(i) instanceof Element child && child.getTagName().equals(tag)) {
				return child.getTextContent();
			}
		}
		return null;
	}

	/** The whole number in the child element {@code tag}, 0 when there is none. */
	public static int getInt(Element parent, String tag) {
		final String text = getText(parent, tag);
		// isNumber is checked first, so text that is not a number, or null from a missing child,
		// gives 0.
		return FloatParser.isNumber(text) ? FloatParser.parse(text, 0).intValue() : 0;
	}

	/** The number in the child element {@code tag}, or {@code fallback} when there is none. */
	public static double getDouble(Element parent, String tag, double fallback) {
		// Unlike getInt, the text goes to parse unchecked, with fallback as its default.
		return FloatParser.parse(getText(parent, tag), fallback).doubleValue();
	}
}
