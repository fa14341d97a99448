package unnamed;

/** The entry of a model node in a project folder, with what it is filed under (or null). */
public record NodeEntry(SceneNode node, Object key) {
}
