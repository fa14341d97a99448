package unnamed;

/** Who looks after a node: the archive or tool that made it. */
public interface NodeHandler {
}
