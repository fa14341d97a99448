/*
 * A shared progress area: a label that shows the last message, plus the number of attached items
 * in brackets. attach and detach keep the items in insertion order and call update, which also
 * refreshes the ComboFilterPopup with the current filter while its menu is visible. A click on the
 * label calls showPopup, which builds the popup the first time and refreshes it on later calls,
 * then records its menu as activePopup. computePopupSize sizes the popup from the overlay panel,
 * at least 320 by 240.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The progress area of the program: a label that shows the last message of the running work and how many pieces of
 * work run; a click on it opens a popup that lists them (ProgressItem), filtered by their keys.
 */
public class ProgressTarget {

	/**
	 * The constructor is public as well, so other instances can exist, each with its own label.
	 */
	private static final ProgressTarget instance = new ProgressTarget();

	/** The size of the popup. */
	static Dimension popupSize = new Dimension(320, 240);

	/** What the popup is measured against: the program's window area. */
	final JPanel overlay = new JPanel();
	/** The label the popup opens over. */
	final JLabel anchor = new JLabel(" ");
	/**
	 * Maps each item to itself, which works as an ordered set: attaching an item again keeps its
	 * place.
	 */
	final Map<ProgressItem, ProgressItem> items = new LinkedHashMap<>();
	String filter = "";
	JPopupMenu activePopup;
	private ComboFilterPopup popup;
	private String message = "";

	public ProgressTarget() {
		anchor.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		anchor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showPopup();
			}
		});
	}

	/** The program's progress area. */
	public static ProgressTarget instance() {
		return instance;
	}

	/** The label of the progress area, to be put into a window. */
	public JLabel getComponent() {
		return anchor;
	}

	/** A message made of {@code parts}: their texts, one after the other. */
	public String message(Object[] parts) {
		// Joins the parts with single spaces and shows null as "null": {"Loading", 3} gives
		// "Loading 3", and an empty array gives "".
		return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
	}

	/** Shows {@code text} as the last message. */
	public void show(String text) {
		message = text;
		// Every message is also logged at info level.
		Log.logger.info(text);
		update();
	}

	/** Lists {@code item} while its work runs. */
	public void attach(ProgressItem item) {
		items.put(item, item);
		update();
	}

	public void detach(ProgressItem item) {
		items.remove(item);
		update();
	}

	/** Shows the message, the number of items and, when the popup is open, the items under the filter again. */
	void update() {
		// The message "Saving" with two items shows "Saving (2)"; with no items, only the message
		// is shown.
		anchor.setText(items.isEmpty() ? message : message + " (" + items.size() + ")");
		// Refreshes only a popup that exists, has a menu and is visible.
		if (popup != null && popup.popupMenu != null && popup.popupMenu.isVisible()) {
			popup.refresh(filter);
		}
	}

	/** The popup's size: a quarter of the window area's width and a third of its height, at least the default. */
	Dimension computePopupSize() {
		// An overlay of 2000 by 900 gives 500 by 300; one of 1000 by 600 gives the minimum 320 by
		// 240.
		return new Dimension(Math.max(320, overlay.getWidth() / 4), Math.max(240, overlay.getHeight() / 3));
	}

	/** Opens the popup of the items. */
	public void showPopup() {
		if (popup == null) {
			// The first call only builds the popup with this target; later calls refresh the
			// existing popup with the current filter.
			popup = new ComboFilterPopup(this);
		} else {
			popup.refresh(filter);
		}
		activePopup = popup.popupMenu;
	}
}
