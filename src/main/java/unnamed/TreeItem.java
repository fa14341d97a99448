package unnamed;

/** An item of a tree: the thing it stands for. */
public record TreeItem(Provider provider) {
}
