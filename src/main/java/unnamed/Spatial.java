package unnamed;

/** What a scene item is drawn in: whether it is on, and its flags. */
public interface Spatial {

	boolean isEnabled();

	boolean hasFlag(String flag);
}
