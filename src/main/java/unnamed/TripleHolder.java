/*
 * Holds three objects that all start null. The first is set only by the constructor, and the other
 * two are set later through setters.
 */
package unnamed;

public class TripleHolder {
    private Object first = null;
    private Object second = null;
    private Object third = null;

    /**
     * Each construction also reads the StepperPanel string table and, when MarkerState.instance()
     * is null, replaces it with a new four-slot array.
     */
    public TripleHolder(Object first) {
        StepperPanel.getStringTable();
        this.first = first;
        if (MarkerState.instance() == null) {
            StepperPanel.setStringTable(new String[4]);
        }
    }

    public Object getFirst() {
        return this.first;
    }

    public Object getSecond() {
        return this.second;
    }

    public Object getThird() {
        return this.third;
    }

    public void setSecond(Object newVal) {
        this.second = newVal;
    }

    public void setThird(Object newVal) {
        this.third = newVal;
    }
}
