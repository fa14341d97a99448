/*
 * The contract of a notification card: its title and message, a list of text items, its views and
 * its dismissal. The default methods treat the items as the card's messages, so addMessage,
 * addError, setError, clear and getText all work through getItems and addItem. An implementation
 * that overrides addError or clear, as EntryList does, changes what setError does too.
 */
package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** A notification card of the notification centre ({@link Factory}): its text, its place, its views. */
public interface Entry {

	void setSelectedIndex(int value);

	int getSelectedIndex();

	MessageType getMessageType();

	void setMessage(String message);

	void setTitle(String title);

	String getTitle();

	/** The card as it shows in the given view. */
	JPanel getView(ViewType viewType);

	void refreshLayout();

	AbstractButton getDismissButton();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	/** The user dismissed the card. */
	void notifyDismissed();

	void updateText(String title, String message);

	Settings getDetails();

	/** The items also serve as a list of messages, one a line. */
	default void addMessage(String message) {
		addItem(message);
	}

	default void addError(String error) {
		addItem(error);
	}

	/** Leaves {@code error} as the only message. */
	default void setError(String error) {
		// Clearing first means setError on a card with three messages leaves exactly one.
		clear();
		addError(error);
	}

	/** Clears the messages of each entry there is. */
	static void clearAll(Entry[] entries) {
		for (Entry entry : entries) {
			// Null slots in the array are skipped.
			if (entry != null) {
				entry.clear();
			}
		}
	}

	default void clear() {
		getItems().clear();
	}

	/** The messages, one a line. */
	default String getText() {
		// Lines are joined with no trailing newline; no items give an empty text.
		return String.join("\n", getItems());
	}
}
