package unnamed;

/** The visitor that does nothing at a node. */
public class EmptyVisitor implements Visitor {
}
