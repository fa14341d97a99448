package unnamed;

/** What walks a tree of nodes. */
public interface Visitor {
}
