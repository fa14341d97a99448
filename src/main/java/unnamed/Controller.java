/*
 * Keeps the state of one table: an ordered row list, a set of expanded rows and the row whose
 * metadata is shown. Most changes ask the window to repaint; openGroup does not, so its caller
 * must.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of the planner window (the sources, the groups, the metadata): the rows it lists, which of
 * them are expanded, and the row whose metadata it shows. A change draws the window again.
 */
public class Controller {

	private final List<Object> rows = new ArrayList<>();
	private final Set<Object> expanded = new HashSet<>();
	private Object shown;

	public List<Object> getRows() {
		// Returns the live list, not a copy, so changes a caller makes show up here.
		return rows;
	}

	public boolean isExpanded(Object row) {
		return expanded.contains(row);
	}

	public Object getShown() {
		return shown;
	}

	/** Lists the window's pages again. */
	public void reload(MainWindow3 window) {
		rows.clear();
		// The rows are replaced by the window's pages; the expansion state is kept for rows that
		// come back.
		rows.addAll(window.getController().getPages());
		window.repaint();
	}

	public void expandAll(MainWindow3 window) {
		// Only the rows present now are expanded; rows added later are not expanded by this call.
		expanded.addAll(rows);
		window.repaint();
	}

	public void collapseAll(MainWindow3 window) {
		expanded.clear();
		window.repaint();
	}

	public void expandItem(MainWindow3 window, Object row) {
		expanded.add(row);
		window.repaint();
	}

	public void collapseItem(MainWindow3 window, Object row) {
		expanded.remove(row);
		window.repaint();
	}

	/** Lists {@code row} again (it joins the rows when it is not among them). */
	public void reloadItem(MainWindow3 window, Object row) {
		// Uses equals, so a row that is already listed is not added twice.
		if (!rows.contains(row)) {
			rows.add(row);
		}
		window.repaint();
	}

	/** Opens {@code group}: it becomes the element of {@code guard} and is expanded. */
	public void openGroup(Guard guard, RootGroup group) {
		// No repaint here, unlike the other changes.
		expanded.add(group);
		shown = group;
	}

	public void addEntity(MainWindow3 window, Entity entity) {
		reloadItem(window, entity);
	}

	public void addPage(MainWindow3 window, Page page) {
		reloadItem(window, page);
	}

	/** Shows the metadata of {@code row}. */
	public void show(MainWindow3 window, Object row) {
		shown = row;
		window.repaint();
	}
}
