/*
 * A TreeContext whose nodes are the SceneElements of one RootGroups setup that pass the tab's
 * filter. setSetup stores the setup and calls reload. reload clears the nodes, refills them from
 * the DacElements config, then refreshes the attached SceneTable's model. A row chosen in the
 * table comes back through select and is pushed into the window's panels. Final structure changes
 * rebuild the list later on the Swing event thread.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * A tab of MainWindow2: the scene elements of the account's setup that its filter accepts. It reads them again when
 * the structure of the model changes, and shows the element chosen in its table in the window's editor and summary.
 */
public class SceneTab extends TreeContext implements ItemEventHandler {

	private final MainWindow2 window;
	private final Predicate<SceneElement> filter;
	private RootGroups setup;
	private SceneTable table;

	public SceneTab(Application application, MainWindow2 window, Predicate<SceneElement> filter) {
		super(new ElementTree());
		this.window = window;
		this.filter = filter;
	}

	public ElementTree getElementTree() {
		return (ElementTree) getNodes();
	}

	/** Shows the elements of {@code setup}. */
	public void setSetup(RootGroups setup) {
		this.setup = setup;
		reload();
	}

	public void setTable(SceneTable table) {
		this.table = table;
	}

	/** Runs {@code consumer} on each element of the tab. */
	public void forEach(Consumer<SceneElement> consumer) {
		getNodes().forEach(node -> consumer.accept((SceneElement) node));
	}

	/** Reads the elements of the setup again. */
	public void reload() {
		// Clearing first means a null setup leaves the tab empty rather than showing stale
		// elements.
		getNodes().clear();
		if (setup != null) {
			setup.getConfig(ElementType2.DacElements).forEachConfig(config -> config.forEachElement(node -> {
				// Nodes that are not SceneElements are skipped, so the filter only ever sees
				// SceneElements.
				if (node instanceof SceneElement element && filter.test(element)) {
					getNodes().add(element);
				}
			}));
		}
		// setTable does not reload, so the table can be attached after the first reload; until
		// then the model refresh is skipped.
		if (table != null) {
			table.getSpecModel().reload();
		}
	}

	/** Edits the chosen element in the window and shows its summary. */
	@Override
	public void select(AddNotification node) {
		// Only SceneElements are added by reload, so the cast holds for nodes this tab supplied;
		// any other node type throws ClassCastException.
		final SceneElement element = (SceneElement) node;
		window.detailPanel.setCurrentNode(element);
		window.summaryPanel.setSource(element);
		window.onNodeSelected(element);
		window.updateSelectionViews();
	}

	@Override
	public void handleChangeEvent(ChangeEvent2 event) {
		// Intermediate events are ignored. invokeLater runs the reload on the event thread after
		// the current event is handled.
		if (event.getType() == ChangeType.STRUCTURE_MODIFIED && !event.isIntermediate()) {
			SwingUtilities.invokeLater(this::reload);
		}
	}
}
