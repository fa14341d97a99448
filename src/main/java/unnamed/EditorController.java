/*
 * Builds its layout once in the constructor: the viewer is registered with the application before
 * it is placed, then the tool bar, which is given this controller, and the content panel. The mode
 * and option fields are plain state that the setters store; updateView, updateOptions or
 * refreshView must run for the viewer to show them, except the display, highlight and drawn
 * options, which act at once. Handlers hear of changes only through refreshView with notify set.
 * getModel and export read the running account's setup afresh on each call.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JPanel;

/**
 * The element editor of MainWindow2 (in {@code window}): its tool bar (ToolBarPanel) over the viewer of the element being edited, and
 * the axes and coordinate systems of the content panel (ContentPanel) under it. It
 * keeps the view mode (1 raster, 2 3D), raster mode (1 normal, 2 fast), orientation (1 vertical, 2 horizontal) and
 * the display options that the tool bar switches, and tells its handlers when the element's view changes.
 */
public class EditorController extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The viewer of the element; the update tasks refresh it when they end. */
	final Reference3D refreshTarget;
	/**
	 * Kept in the order added; each handler gets the same event object.
	 */
	private final List<ItemEventHandler> handlers = new ArrayList<>();
	private final ToolBarPanel toolBarPanel;
	private SceneElement currentNode;
	/**
	 * Start values: 3D view, normal raster and horizontal orientation.
	 */
	private int viewMode = 2;
	private int rasterMode = 1;
	private int orientation = 2;
	/**
	 * Also gates setActive: the viewer shows only when this and the active flag are both true.
	 */
	private boolean displayEnabled = true;
	private boolean highlightEnabled = true;
	private boolean wrapEnabled = true;
	private boolean showEnabled;
	private boolean visibleOption;
	private boolean optionEnabled = true;

	public EditorController(java.awt.Window window, Application application, boolean editable) {
		super(new BorderLayout());
		refreshTarget = new Reference3D(application, "");
		application.addView(refreshTarget);
		toolBarPanel = new ToolBarPanel(this);
		add(toolBarPanel.getToolBar(), BorderLayout.NORTH);
		add(refreshTarget, BorderLayout.CENTER);
		// An application that is not an AppContext gets a panel of the shared instance instead.
		add(new ContentPanel(application instanceof AppContext context ? context : AppContext.getInstance()),
				BorderLayout.SOUTH);
	}

	public Reference3D getViewer() {
		return refreshTarget;
	}

	/** The element being edited, or null. */
	public SceneElement getCurrentNode() {
		return currentNode;
	}

	/** Edits {@code node} (null: none). */
	public void setCurrentNode(SceneElement node) {
		currentNode = node;
		// A null node is still passed to focusOn, which is how clear resets the view.
		refreshTarget.focusOn(node, null, true, CameraPerspective.LOOKAT);
		toolBarPanel.refreshState();
	}

	public void addItemEventHandler(ItemEventHandler handler) {
		handlers.add(handler);
	}

	/** Shows the element again after it changed; {@code force} tells the handlers too. */
	public void updateNode(boolean force, boolean selected) {
		// With force false the handlers stay silent and only the viewer is redrawn.
		refreshView(force);
		if (selected) {
			toolBarPanel.refreshState();
		}
	}

	/** Shows or hides the viewer while the window is shown or hidden. */
	public void setActive(boolean active) {
		refreshTarget.setVisible(active && displayEnabled);
	}

	/** Shows {@code selection} in the viewer. */
	public void updateSelection(Set<AddNotification> selection, Account account, boolean animate) {
		refreshTarget.show(selection);
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public int getRasterMode() {
		return rasterMode;
	}

	public void setRasterMode(int rasterMode) {
		this.rasterMode = rasterMode;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/** Shows the element in the modes now set. */
	public void updateView() {
		refreshView(true);
	}

	public boolean isDisplayEnabled() {
		return displayEnabled;
	}

	public void setDisplayEnabled(boolean displayEnabled) {
		this.displayEnabled = displayEnabled;
		// Turning display on shows the viewer even when setActive last hid it.
		refreshTarget.setVisible(displayEnabled);
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
		if (currentNode != null) {
			// Only the element edited now is changed; setCurrentNode does not apply the flag to a
			// later element.
			currentNode.setHighlighted(highlightEnabled, false);
		}
	}

	public boolean isWrapEnabled() {
		return wrapEnabled;
	}

	public void setWrapEnabled(boolean wrapEnabled) {
		this.wrapEnabled = wrapEnabled;
	}

	public boolean isShowEnabled() {
		return showEnabled;
	}

	public void setShowEnabled(boolean showEnabled) {
		this.showEnabled = showEnabled;
	}

	public boolean isVisibleOption() {
		return visibleOption;
	}

	public void setVisibleOption(boolean visibleOption) {
		this.visibleOption = visibleOption;
		if (currentNode != null) {
			// Like highlighting, this acts only on the current element.
			currentNode.setDrawn(visibleOption, true);
		}
	}

	public boolean isOptionEnabled() {
		return optionEnabled;
	}

	public void setOptionEnabled(boolean optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

	/** Applies the options: the tool bar shows them again. */
	public void updateOptions() {
		toolBarPanel.refreshState();
		refreshTarget.refresh();
	}

	/** Draws the element again; {@code notify} tells the handlers that its view changed. */
	public void refreshView(boolean notify) {
		refreshTarget.refresh();
		// With no element edited nothing is sent, whatever notify says.
		if (notify && currentNode != null) {
			final ChangeEvent2 event = new ChangeEvent2(currentNode, ChangeType.STRUCTURE_MODIFIED, false);
			handlers.forEach(handler -> handler.handleChangeEvent(event));
		}
	}

	/** Stops editing the element. */
	public void clear() {
		setCurrentNode(null);
	}

	/** Reads the element's view again. */
	public void reloadView() {
		refreshTarget.refresh();
		toolBarPanel.refreshState();
	}

	/** The elements of the running account's setup, which the window's scene tabs show. */
	public ElementTree getModel() {
		final ElementTree model = new ElementTree();
		final Account account = AppContext2.getAccount();
		if (account != null) {
			// Walks each configuration of the DacElements group; nodes that are not SceneElement
			// are left out.
			account.getItems().getConfig(ElementType2.DacElements).forEachConfig(config -> config.forEachElement(node -> {
				if (node instanceof SceneElement element) {
					model.add(element);
				}
			}));
		}
		return model;
	}

	/**
	 * Writes the elements of the setup that {@code filter} accepts (null: all; with {@code selectedOnly} only
	 * the selected ones) into the sheet {@code sheet} of {@code writer}, in the columns {@code columns} (null: the
	 * element's name, type and category); {@code skipped} counts the elements left out as unselected.
	 */
	public void export(ExportWriter writer, String sheet, String title, Predicate<SceneElement> filter,
			boolean selectedOnly, String[] columns, Counter skipped) {
		final List<SceneElement> elements = new ArrayList<>();
		for (AddNotification node : getModel()) {
			final SceneElement element = (SceneElement) node;
			// An element the filter rejects is neither written nor counted; only those failing the
			// selection test add to skipped.
			if (filter == null || filter.test(element)) {
				if (!selectedOnly || element.hasFlag((byte) 2)) {
					elements.add(element);
				} else if (skipped != null) {
					skipped.increment();
				}
			}
		}
		// The list is written even when empty, and null columns go to the writer as they are.
		writer.writeSheet(sheet, title, elements, columns);
	}
}
