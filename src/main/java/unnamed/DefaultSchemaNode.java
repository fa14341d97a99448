/*
 * A schema node whose accepts says yes to every check factory.
 */
package unnamed;

/** The root of a rules tree, which holds no rule until rules are read into it. */
public class DefaultSchemaNode extends SchemaNode {

	@Override
	protected boolean accepts(CheckFactory factory) {
		return true;
	}
}
