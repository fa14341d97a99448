/*
 * Builds an item's property sheet as a tree of nodes and renders it either as a Swing component or
 * as text. Every method takes the item it works on.
 */
package unnamed;

/** The editor of the properties of a kind of form, which a form panel registers for it. */
public interface PropertyItemSource {

	/** The panel that shows {@code item}'s property sheet. */
	javax.swing.JComponent createComponent(CheckFactory item);

	/** The sections of {@code item}'s property sheet. */
	PropertyNode[] buildSections(CheckFactory item);

	/** {@code item}'s property sheet as text lines. */
	String describe(CheckFactory item);

	PropertyGroup buildRoot(CheckFactory item);

	java.util.List<PropertyNode> buildGroup(CheckFactory item);

	PropertyNode createFieldRow(CheckFactory item);
}
