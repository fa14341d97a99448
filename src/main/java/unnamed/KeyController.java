/*
 * Carries out the global shortcuts on the host application and keeps a back and forward history of
 * selections. select adds to the history, while goBack and goForward move through it without
 * changing it, and all three pass the item to the shared selection model. The other commands act
 * on the current view, the main window or the logger.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the global shortcuts command: the application they act in (their host), and the items selected by them, which
 * the user can go back and forward through.
 */
public class KeyController {

	final AppContext host;
	private final List<Object> history = new ArrayList<>();
	/**
	 * Index of the history entry shown now; -1 while the history is empty.
	 */
	private int position = -1;

	public KeyController(AppContext host) {
		this.host = host;
	}

	/** Makes {@code view} the view that the shortcuts act on. */
	public void setCurrent(Reference view) {
		host.setCurrentRef(view);
	}

	/** Selects {@code item}; the items selected after the one shown last are forgotten. */
	public void select(Object item) {
		if (item == null) {
			return;
		}
		// Drops every entry after the current position: from [a, b, c] at position 1, select(d)
		// leaves [a, b, d] at position 2. Selecting the same item again adds it a second time.
		history.subList(position + 1, history.size()).clear();
		history.add(item);
		position = history.size() - 1;
		AppContext2.getSelectionModel().select(item);
	}

	public void goBack() {
		// The first entry has nothing before it, so going back at position 0 or -1 does nothing.
		if (position > 0) {
			AppContext2.getSelectionModel().select(history.get(--position));
		}
	}

	public void goForward() {
		if (position < history.size() - 1) {
			AppContext2.getSelectionModel().select(history.get(++position));
		}
	}

	/** Puts the current view's camera back. */
	public void reset() {
		if (host.getCurrentRef() != null) {
			host.getCurrentRef().resetView();
		}
	}

	/** Logs the report of {@code item}. */
	public void print(Object item) {
		if (item instanceof SceneItem printed) {
			final List<String> lines = new ArrayList<>();
			// The report starts at depth 0, with the item as its own root.
			printed.appendReport(lines, 0, printed, new ArrayList<>(), null);
			Log.logger.info(String.join("\n", lines));
		}
	}

	/** Brings a scene item in line with its data and draws it again; the views draw again. */
	public void reload(Object item) {
		if (item instanceof SceneElement element && host.getMainWindow() != null) {
			element.updateAfterChange();
			host.getMainWindow().getRenderer().redraw(element);
		}
		// The display refreshes even when the item is not a scene element or there is no main
		// window.
		host.refreshDisplay();
	}

	/** Opens the steps that move {@code item} (it becomes the selection). */
	public void transform(Object item) {
		if (item != null && host.getMainWindow() != null) {
			// Selects through the selection model directly, so the history does not change.
			AppContext2.getSelectionModel().select(item);
			host.getMainWindow().showSteps(PopupHandler.TRANSLATE);
		}
	}

	/** Saves the viewer options. */
	public static void quickSave() {
		OptionsManager.saveOptionsFile(Application.getInstance());
	}
}
