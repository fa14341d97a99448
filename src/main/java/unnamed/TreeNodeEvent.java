package unnamed;

/** What happened to {@code node} of a tree context. */
public record TreeNodeEvent(AddNotification node) {
}
