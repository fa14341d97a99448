package unnamed;

/** The data that a node of the rules tree holds. */
public class NodeData {
}
