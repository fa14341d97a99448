/*
 * Lays a shared text field, an anchor button and an action button in a row, with a popup that
 * holds a result list and two menu items. The anchor calls showPopup, which reloads every name
 * from the supplier into entries, shows the full list, then re-sets the field's text so the
 * SearchFieldFilter listener filters it, and opens the popup under the field. The action button,
 * which the popup's ">" item also clicks, hides the popup and passes the selected result, or else
 * the first listed one, to the action. PopupMenuSyncListener gets both menu items to switch on
 * popup events.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A search box: its popup (which hides on a key or a click elsewhere) lists the names that hold
 * the text of its field, and its action button takes the chosen name (or the first). The popup's
 * two entries are kept one visible at a time.
 */
public class PopupHost extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The field whose text the names are searched for. */
	static final JTextField textField = new JTextField(12);

	/** All the names the box searches. */
	final DefaultListModel<String> entries = new DefaultListModel<>();
	/** Takes the chosen name. */
	final JButton actionButton = new JButton(">");

	private final JList<String> results = new JList<>();
	private final AnchorComponent anchor = new AnchorComponent("?");
	private final AutoHidePopupMenu popup;
	private final Supplier<List<String>> names;

	public PopupHost(Supplier<List<String>> names, Consumer<String> action) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.names = names;
		popup = new AutoHidePopupMenu(this, anchor);
		final JPanel list = new JPanel(new BorderLayout());
		final JScrollPane scroll = new JScrollPane(results);
		scroll.setPreferredSize(new Dimension(200, 120));
		list.add(scroll);
		popup.add(list);
		final JMenuItem take = new JMenuItem(">");
		final JMenuItem none = new JMenuItem("-");
		// The ">" item only clicks the action button, so choosing from the menu and pressing the
		// button run the same handler.
		take.addActionListener(_ -> actionButton.doClick());
		popup.add(take);
		popup.add(none);
		popup.addPopupMenuListener(new PopupMenuSyncListener(this, take, none));
		textField.getDocument().addDocumentListener(new SearchFieldFilter(this, textField, results));
		actionButton.setEnabled(false);
		actionButton.addActionListener(_ -> {
			// Picks the selected value if there is one, else the first entry of the list's current
			// model, else null. For example, results ["a","b"] with no selection give "a".
			final String chosen = results.getSelectedValue() != null ? results.getSelectedValue()
					: results.getModel().getSize() > 0 ? results.getModel().getElementAt(0) : null;
			// The popup hides before the action runs, and it hides even when nothing was chosen
			// and the action is not called.
			popup.setVisible(false);
			if (chosen != null) {
				action.accept(chosen);
			}
		});
		anchor.addActionListener(_ -> showPopup());
		add(textField);
		add(anchor);
		add(actionButton);
	}

	/** Lists the names again and shows the popup below the field; it hides on a key or a click elsewhere. */
	public void showPopup() {
		// entries is refilled on every show, so the list reflects what the supplier returns at
		// that moment.
		entries.clear();
		names.get().forEach(entries::addElement);
		results.setModel(entries);
		// Setting the same text again fires the document listener when the text isn't empty, so
		// the full list set just above is filtered against the field's text.
		textField.setText(textField.getText());
		popup.show(textField, 0, textField.getHeight());
		// Removing the popup before adding it keeps it registered as an AWT listener only once,
		// however often showPopup runs. While registered, it receives every key and mouse event in
		// the program.
		Toolkit.getDefaultToolkit().removeAWTEventListener(popup);
		Toolkit.getDefaultToolkit().addAWTEventListener(popup, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}

	public JList<String> getResults() {
		return results;
	}
}
