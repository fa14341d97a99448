package unnamed;

/** What holds a rules file's content: its document. */
public interface ContentParent {
}
