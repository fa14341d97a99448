package unnamed;

/** Something a session can open: an item of the document. */
public interface Handler {
}
