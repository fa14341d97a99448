package unnamed;

/**
 * An index paired with a label.
 */
class NamedEntry {

    final int index;
    final String label;

    public NamedEntry(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
