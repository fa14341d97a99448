/*
 * A Swing list of the names of the items in PageStore's store, narrowed to names containing a
 * lower-cased filter text. Apply and clear events from the filter panel set that text and rebuild
 * the list; refresh can also be called directly to pick up store changes. Without a filter panel
 * set, an apply event acts like a clear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The list of the session's items that the survey panel shows: their names, narrowed to those
 * that hold the text of its filter panel while a filter is applied; refreshed from the session.
 */
public class Refresher extends JList<String> implements FilterListener {

	private static final long serialVersionUID = 1L;

	/** The options of a new filter panel: none chosen. */
	public static final String[] DEFAULT_FILTER = new String[0];

	private final DefaultListModel<String> names = new DefaultListModel<>();
	private FilterPanel filterPanel;
	private String filter = "";
	private boolean horizontalScroll;

	public Refresher() {
		setModel(names);
		refresh();
	}

	public void setFilterPanel(FilterPanel filterPanel) {
		this.filterPanel = filterPanel;
	}

	/** With horizontal scrolling, long names are not cut to the width of the view. */
	public void setHorizontalScrollEnabled(boolean enabled) {
		horizontalScroll = enabled;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return !horizontalScroll && super.getScrollableTracksViewportWidth();
	}

	/** Lists the session's items again, as the filter lets them through. */
	public void refresh() {
		final List<String> shown = new ArrayList<>();
		for (AddNotification item : PageStore.getInstance().getStore()) {
			// The filter is already lower-cased, so typing "Page" matches "myPAGE"; an empty
			// filter matches every name.
			if (item.getName().toLowerCase(Locale.ROOT).contains(filter)) {
				shown.add(item.getName());
			}
		}
		// Names are gathered first, so the model is cleared and refilled in one pass.
		names.clear();
		names.addAll(shown);
	}

	@Override
	public void filterApplied(FilterEvent event) {
		filter = filterPanel == null ? "" : filterPanel.searchField.getText().trim().toLowerCase(Locale.ROOT);
		refresh();
	}

	@Override
	public void filterCleared(FilterEvent event) {
		filter = "";
		refresh();
	}
}
