package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.function.Consumer;

public abstract class SchemaNode extends TreeNode<NodeData, SchemaNode> {
	public static final Visitor defaultVisitor = new EmptyVisitor();

	SchemaNode(final SchemaNode parent) {
		super(parent, defaultVisitor);
	}

	SchemaNode() {
		this(null);
	}

	protected abstract boolean accepts(final CheckFactory factory);

	/* Passes each group, and the first accepting leaf after a group or an IF leaf, to the consumer */
	public boolean visit(@NotNull Consumer<SchemaNode> consumer, @Nullable final CheckFactory factory) {
		boolean groupVisited = false;
		if (consumer == null)
			return false;

		for(SchemaNode child : getChildren()) {
			if(child instanceof GroupNode groupNode) {
				consumer.accept(groupNode);
				groupVisited = false;
				continue;
			}
			/* Only the first accepting leaf of a run is visited */
			if(child instanceof LeafNode leaf) {
				if(leaf.kind == ItemKind.IF)
					groupVisited = false;
				if(!groupVisited && leaf.accepts(factory)) {
					groupVisited = true;
					/* Stop as soon as the leaf's own visit fails */
					if(!leaf.visit(consumer, factory))
						return false;

				}
			}
		}
		return true;
	}
}
