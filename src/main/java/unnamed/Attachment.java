package unnamed;

/** What is attached to an entity: a view linked to a target, or anchored to it. */
public interface Attachment {
}
