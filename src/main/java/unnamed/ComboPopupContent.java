/*
 * Lays out a popup: the combo box and clear button across the top, and below them a vertical list
 * of items in a scroll pane. The getters expose these parts so the owner can fill them and wire
 * them up. Separately, two static ints are shared by every instance: flags, read through getFlags,
 * and state, which changes only through apply.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The content of a filter popup: a combo box of the filter, the list of items under it, and a button that clears it.
 * It also keeps the flow state that the notification cards read before a step: an initial state (zero) and the
 * current one, which a card sets once it is built.
 */
public class ComboPopupContent extends JPanel {

	private static final long serialVersionUID = 1L;

	private static int flags;

	private final JComboBox<String> comboBox = new JComboBox<>();
	private final JPanel listPanel = new JPanel();
	private final JScrollPane scrollPane = new JScrollPane(listPanel);
	private final JButton closeButton = new JButton("\u00d7");

	public ComboPopupContent() {
		super(new BorderLayout());
		// The vertical BoxLayout stacks list items top to bottom in the order they are added.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		final JPanel top = new JPanel(new BorderLayout());
		top.add(comboBox, BorderLayout.CENTER);
		top.add(closeButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	/** The switches of the popups: 0 unless set. */
	public static int getFlags() {
		return flags;
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}

	public JPanel getListPanel() {
		return listPanel;
	}

	public JButton getCloseButton() {
		return closeButton;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** This content, sized to {@code size}. */
	public JPanel createContent(Dimension size) {
		// Returns this same panel, so every call resizes the one instance instead of making a
		// copy.
		setPreferredSize(size);
		return this;
	}

	/**
	 * Shared by all instances; 0 until apply is called.
	 */
	private static int state;

	public static int initialState() {
		return 0;
	}

	public static int currentState() {
		return state;
	}

	public static void apply(int value) {
		state = value;
	}

	public static int getCheckFlag() {
		// getCheckFlag reads the current state and getGuardFlag the initial one, so the two agree
		// only while the state is still 0.
		return currentState();
	}

	public static int getGuardFlag() {
		return initialState();
	}
}
