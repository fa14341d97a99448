/*
 * Builds a notification card for the Entry contract: a header with icon, title cut to 24
 * characters, dismiss button, extra button, current date and footer, above a collapsible body with
 * a subtitle, two action buttons and a read-only wrapping text area. An expand toggle shows or
 * hides the body and swaps the border. The Factory handler supplies the dismiss listener, is asked
 * to update when the title changes and is told of dismissal. getView records the display mode,
 * which later decides the dismiss icon and whether expanding updates the progress factory.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class NotificationPanel2 extends JPanel implements Entry {

	private static final long serialVersionUID = 7318150672720215839L;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton toggleButton;
	private JTextArea textArea;
	private JLabel footerLabel;
	private JButton tertiaryButton;
	/**
	 * Starts with two entries from the string table; getItems returns this same list, so callers'
	 * changes land here.
	 */
	private List<String> items = new ArrayList<String>();
	private ViewType mode = ViewType.HOVER;
	private @NotNull Factory handler;
	/**
	 * Stays -1 until setSelectedIndex is called.
	 */
	private int index = -1;
	/**
	 * Shared by every instance, so every card reports the same message type.
	 */
	private static final MessageType type = MessageType.SUBSCRIPTIONNOTIFICATION;

	/**
	 * Create the panel.
	 */
	public NotificationPanel2(@NotNull Factory handler) {
		// Read once here; at the end of construction a zero value replaces MarkerState's entries
		// with a two-slot array of nulls.
		int flag = ComboPopupContent.getCheckFlag();
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.handler = handler;
		items.add(strings[11]);
		items.add(strings[35]);
		// Black, 2 pixels wide, rounded; shown only while the body is expanded and the guard flag
		// is zero, with the etched border as the resting look.
		final LineBorder hoverBorder = new LineBorder(new Color(0, 0, 0), 2,
				true);
		final EtchedBorder normalBorder = new EtchedBorder(
				EtchedBorder.LOWERED, null, null);
		setBorder(normalBorder);
		setLayout(new MigLayout(strings[14], strings[13], strings[42]));

		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null,
				null));
		add(panel, strings[31]);
		panel.setLayout(new MigLayout(strings[22], strings[4], strings[5]));

		JLabel iconLabel = new JLabel();
		iconLabel.setIcon(IconLoader.loadIcon(strings[2], strings[1], 14));
		panel.add(iconLabel, strings[39]);

		titleLabel = new JLabel(strings[40]);
		titleLabel.setFont(new Font(strings[38], Font.BOLD, 11));
		panel.add(titleLabel, strings[17]);

		toggleButton = new JButton();
		toggleButton.addActionListener((e) -> {
			Factory prov = handler;
			prov.createActionListener(NotificationPanel2.this);
			return;
		});
		toggleButton.setIcon(IconLoader.loadIcon(strings[2], strings[7], 16));
		toggleButton.setMaximumSize(new Dimension(40, 40));
		// The handler's listener is attached once, at construction, and only when a handler is
		// given.
		if (handler != null)
			toggleButton.addActionListener(handler.createActionListener(this));
		panel.add(toggleButton, strings[34]);
		JLabel dateLabel = new JLabel();
		String dateText = DateTimeUtils.formatCurrentDefault();
		tertiaryButton = new JButton("");
		tertiaryButton.addActionListener((event) -> {

		});
		tertiaryButton.setIcon(IconLoader.loadIcon(strings[36], strings[30], 16));
		tertiaryButton.setMaximumSize(new Dimension(40, 40));
		tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
		panel.add(tertiaryButton, strings[26]);
		dateLabel.setText(dateText);
		panel.setBackground(null);
		panel.add(dateLabel, strings[24]);

		footerLabel = new JLabel(strings[19]);
		panel.add(footerLabel, strings[21]);

		JPanel bodyPanel = new JPanel();
		JToggleButton toggle = new JToggleButton();
		toggle.setIcon(IconLoader.loadIcon(strings[2], strings[10], 16));
		toggle.setMaximumSize(new Dimension(40, 30));
		toggle.setToolTipText(Messages.get(strings[8]));
		// Selecting shows the body with the hover border unless the guard flag read at click time
		// is nonzero, which keeps the etched border; deselecting hides the body and restores the
		// etched border. In HOVER mode either change also updates the application's progress
		// factory.
		toggle.addActionListener((e) -> {
			int f = ComboPopupContent.getGuardFlag();
			bodyPanel.setVisible(toggle.isSelected());
			if (toggle.isSelected()) {
				setBorder(hoverBorder);
				if (f != 0) {
					setBorder(normalBorder);
				}
			} else {
				setBorder(normalBorder);
			}
			if (mode == ViewType.HOVER)
				AppContext.getInstance().getProgressFactory().update();
		});
		
		panel.add(toggle, strings[32]);
		add(bodyPanel, strings[23]);

		bodyPanel.setLayout(new MigLayout(strings[22], strings[25], strings[20]));

		JPanel buttonPanel = new JPanel();
		bodyPanel.add(buttonPanel, strings[15]);
		buttonPanel.setLayout(new MigLayout(strings[22], strings[33], strings[29]));

		subtitleLabel = new JLabel(strings[43]);
		buttonPanel.add(subtitleLabel, strings[3]);

		secondaryButton = new JButton();
		secondaryButton.setIcon(IconLoader.loadIcon(strings[2], strings[41], 16));

		primaryButton = new JButton();
		primaryButton.setIcon(IconLoader.loadIcon(strings[2], strings[18], 16));
		buttonPanel.add(primaryButton, strings[6]);
		buttonPanel.add(secondaryButton, strings[27]);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		bodyPanel.add(scrollPane, strings[37]);

		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(strings[16]);
		textArea.setEditable(false);
		textArea.setToolTipText(strings[12]);
		scrollPane.setViewportView(textArea);
		// A plain JButton reports unselected unless its model is set selected, so the body starts
		// hidden, matching the unselected expand toggle.
		bodyPanel.setVisible(toggleButton.isSelected());
		if (flag == 0)
			MarkerState.setEntries(new MarkerState[2]);
	}

	/**
	 * StringUtils.truncate keeps at most 24 characters, so a 30-character title shows its first 24
	 * and a null title stays null; the handler is then asked to update.
	 */
	@Override
	public void setTitle(String title) {
		title = org.apache.commons.lang3.StringUtils.truncate(title, 24);
		titleLabel.setText(title);
		refreshLayout();
	}

	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * The shown subtitle is a fixed prefix from the string table followed by the given text.
	 */
	public void setSubtitle(String subtitle) {
		subtitleLabel.setText(strings[28] + subtitle);
	}

	public void setFooter(String footerText) {
		footerLabel.setText(footerText);
	}

	public void setBodyText(String bodyText) {
		textArea.setText(bodyText);
	}

	public void addPrimaryListener(ActionListener listener) {
		primaryButton.addActionListener(listener);
	}

	public void setPrimaryTooltip(String tooltip) {
		primaryButton.setToolTipText(tooltip);
	}

	public Component getPrimaryButton() {
		return primaryButton;
	}

	public void addSecondaryListener(ActionListener listener) {
		secondaryButton.addActionListener(listener);
	}

	public void setSecondaryTooltip(String tooltip) {
		secondaryButton.setToolTipText(tooltip);
	}

	public Component getSecondaryButton() {
		return secondaryButton;
	}

	public void addTertiaryListener(ActionListener listener) {
		tertiaryButton.addActionListener(listener);
	}

	public void setTertiaryTooltip(String tooltip) {
		tertiaryButton.setToolTipText(tooltip);
	}

	public Component getTertiaryButton() {
		return tertiaryButton;
	}


	@Override
	public void setSelectedIndex(int index2) {
		this.index = index2;
	}

	@Override
	public int getSelectedIndex() {
		return index;
	}

	@Override
	public MessageType getMessageType() {
		return type;
	}

	/**
	 * The mode is stored before branching so later expand clicks see it. LIST always puts the icon
	 * on the dismiss button; HOVER clears it unless the guard flag is nonzero; other modes leave
	 * the button unchanged. Every mode left-aligns the card, makes it non-opaque and returns this
	 * same panel.
	 */
	@Override
	public JPanel getView(ViewType mode) {
		int f = ComboPopupContent.getGuardFlag();
		this.mode = mode;
		switch (this.mode) {
		case LIST:
			getDismissButton().setText("");
			getDismissButton().setIcon(IconLoader.loadIcon(strings[0], strings[9], 16));
			setAlignmentX(JLabel.LEFT_ALIGNMENT);
			getPreferredSize();
			setOpaque(false);
			break;
		case HOVER:
			getDismissButton().setText("");
			getDismissButton().setIcon(null);
			if (f != 0) {
				getDismissButton().setText("");
				getDismissButton().setIcon(IconLoader.loadIcon(strings[0], strings[9], 16));
			}
			setAlignmentX(JLabel.LEFT_ALIGNMENT);
			getPreferredSize();
			setOpaque(false);
			break;
		default:
			setAlignmentX(JLabel.LEFT_ALIGNMENT);
			getPreferredSize();
			setOpaque(false);
			break;
		}
		return this;
	}

	@Override
	public void refreshLayout() {
		handler.update();
	}

	/**
	 * The header button serves as the dismiss button: getView restyles it and the handler's
	 * listener is attached to it.
	 */
	@Override
	public AbstractButton getDismissButton() {
		return toggleButton;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] items) {
		int f = ComboPopupContent.getGuardFlag();
		int i = 0;
		// With the flag set, the first element is taken before any length check
		if (f != 0) {
			this.items.add(items[i++]);
		}
		while (i < items.length) {
			this.items.add(items[i++]);
		}
	}

	@Override
	public void removeItems(String[] items) {
		int f = ComboPopupContent.getCheckFlag();
		int i = 0;
		// With the flag clear, the first element is taken before any length check
		if (f == 0) {
			this.items.remove(items[i++]);
		}
		while (i < items.length) {
			this.items.remove(items[i++]);
		}
	}

	/**
	 * List.remove drops only the first equal entry, so a string added twice needs two removals.
	 */
	@Override
	public void removeItem(String item) {
		items.remove(item);
	}

	/**
	 * Dismissal is only reported to the handler with this card; nothing is removed from any
	 * container here.
	 */
	@Override
	public void notifyDismissed() {
		handler.dismissed(this);
	}

	@Override
	public @Nullable Settings getDetails() {
		return null;
	}

	@Override
	public void updateText(String eventName, String value) {
		
	}

	/**
	 * Captions replace the whole body text.
	 */
	@Override
	public void setMessage(String caption) {
		setBodyText(caption);
	}

	private static final String[] strings;

	// Decodes the class's string table
	static {
		String[] decoded = new String[44];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 35;
		int key = 40;
		int pos = -1;
		boolean lastPart = false;
		// Each pass reads one chunk after the length char, XORs it with key and a mask picked by
		// index mod 7, and takes the next chunk length from the following char; an empty data part
		// instead fills every entry with the empty string.
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 48;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first part, one second part is read with its own starting length and key;
			// lastPart stops the loop when that part is used up.
			data = "";
			dataLength = "".length();
			chunkLength = 8;
			key = 57;
			pos = -1;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * These come after the static block because static initializers run in textual order; declared
	 * earlier, strings would still be null.
	 */
	private static final String textB2 = strings[2];
	private static final String textC2 = strings[22];
}
