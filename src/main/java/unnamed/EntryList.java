/*
 * Implements Entry by keeping its messages in a plain list, with a title, a message and an error
 * flag. Every added text goes through addItem, which honours the unique option. addError also
 * raises the flag that makes getMessageType report ERROR, and only clear, called directly or
 * through notifyDismissed, lowers it again. The view is built fresh from the message and the items
 * each time it is asked for; there is no dismiss button and no details.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** A list of messages kept as an entry of its own, such as those of loading a file; errors make it an error entry. */
public class EntryList implements Entry {

	private final boolean unique;
	private final List<String> items = new ArrayList<>();
	private String title = "";
	private String message = "";
	/**
	 * Starts at -1; only the setter changes it.
	 */
	private int selectedIndex = -1;
	/**
	 * Stays true after the error line itself is taken out with removeItem.
	 */
	private boolean hasErrors;

	/** With {@code unique}, a message that the list holds already is not added again. */
	public EntryList(boolean unique) {
		this.unique = unique;
	}

	@Override
	public void addError(String error) {
		// The flag is raised before addItem's duplicate check, so with unique an error text that
		// is already listed still turns the list into an error entry.
		hasErrors = true;
		addItem(error);
	}

	@Override
	public void clear() {
		hasErrors = false;
		items.clear();
	}

	@Override
	public void setSelectedIndex(int value) {
		selectedIndex = value;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public MessageType getMessageType() {
		return hasErrors ? MessageType.ERROR : MessageType.INFORMATION;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** A panel showing the message and the list. */
	@Override
	public JPanel getView(ViewType viewType) {
		final JPanel panel = new JPanel(new BorderLayout());
		// A non-empty message comes first on its own line: message "Loading" with items "a" and
		// "b" shows "Loading", "a" and "b" on three lines.
		panel.add(new JTextArea(message.isEmpty() ? getText() : message + "\n" + getText()));
		return panel;
	}

	@Override
	public void refreshLayout() {
	}

	@Override
	public AbstractButton getDismissButton() {
		return null;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		// Duplicates are checked with equals over the whole list, so each add scans every item.
		if (!unique || !items.contains(item)) {
			items.add(item);
		}
	}

	@Override
	public void addItems(String[] newItems) {
		for (String item : newItems) {
			addItem(item);
		}
	}

	@Override
	public void removeItem(String item) {
		// Removes only the first equal item, which matters when unique is off.
		items.remove(item);
	}

	@Override
	public void removeItems(String[] oldItems) {
		for (String item : oldItems) {
			removeItem(item);
		}
	}

	/** Dismissing the list empties it. */
	@Override
	public void notifyDismissed() {
		clear();
	}

	@Override
	public void updateText(String title, String message) {
		setTitle(title);
		setMessage(message);
	}

	@Override
	public Settings getDetails() {
		return null;
	}
}
