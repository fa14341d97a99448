/*
 * Row layout parameters bound to one TimelineView; only the period and height are public.
 */
package unnamed;

public class RowLayout {
    public DateUtil period = DateUtil.MONTHLY;
    double rate = 0;
    int offset = 0;
    public int height = 0;
    int spacing = 0;
    int margin = 0;
    String prefix = "";
    String suffix = "";
    final TimelineView view;

    /**
     * The view is fixed here, and p replaces the MONTHLY default.
     */
    RowLayout(TimelineView view, DateUtil p) {
        super();
        this.view = view;
        period = p;
    }

    public DateUtil getPeriod() {
        return period;
    }
}
