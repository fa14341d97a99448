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
}
