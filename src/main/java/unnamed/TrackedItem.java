package unnamed;

/** An item whose load a scene element tracks (its members are not called in this code). */
public interface TrackedItem {
}
