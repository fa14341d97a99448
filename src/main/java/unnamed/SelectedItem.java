package unnamed;

/** Base type of the items that a selection can hold. */
public interface SelectedItem {
}
