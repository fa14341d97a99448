/*
 * Builds a Swing panel with three colour toggle buttons and their read-only value fields, plus a
 * combo box of CoordinateSystem items next to a button that opens a profile dialog. Toggle state
 * is mirrored into the Preferences singleton: refreshState copies preferences onto the buttons,
 * and clicks go through onToggleChanged, which writes them back and restyles the matching field.
 * The combo is filled by loadCombo or reloadCombo from AppContext2 with trashed items left out,
 * and handleChangeEvent keeps it in step when items move to or from the trash. Layout constraints,
 * icon names and font names come from the static string table read through s, which the static
 * initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Receives change events through ItemEventHandler once the constructor has registered the panel
 * with Application.
 */
public class ColorLabelPanel extends JPanel implements ItemEventHandler {
	private static final long serialVersionUID = 1L;
	private static final Color redColor;
	private static final Color greenColor;
	private static final Color blueColor;
	private static final Color grayColor;

	private static final Border defaultBorder;
	private static final Border emptyBorder;
	private static final Font normalFont;
	private static final Font boldFont;

	private AppContext context = null;
	/**
	 * Defaults to the AppSession singleton until setListener replaces it.
	 */
	private OptionsCallback listener = AppSession.getInstance();

	private JToggleButton redToggle;
	private JToggleButton greenToggle;
	private JToggleButton blueToggle;

	/**
	 * Package-private; the ComboActionListener added in loadCombo is given this panel.
	 */
	JComboBox<CoordinateSystem> labelCombo;
	private JButton iconButton;
	private JPanel comboPanel;

	private JTextField redField;
	private JTextField greenField;
	private JTextField blueField;
	private JTextField grayField;
	private JPanel togglePanel;

	/**
	 * @return the listener
	 */
	public OptionsCallback getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(OptionsCallback listener) {
		this.listener = listener;
	}

	/**
	 * @return the redToggle
	 */
	public JToggleButton getRedToggle() {
		return redToggle;
	}

	/**
	 * @return the greenToggle
	 */
	public JToggleButton getGreenToggle() {
		return greenToggle;
	}

	/**
	 * @return the blueToggle
	 */
	public JToggleButton getBlueToggle() {
		return blueToggle;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(AppContext context) {
		this.context = context;
	}

	/**
	 * @return the redField
	 */
	public JTextField getRedField() {
		return redField;
	}

	/**
	 * @return the greenField
	 */
	public JTextField getGreenField() {
		return greenField;
	}

	/**
	 * @return the blueField
	 */
	public JTextField getBlueField() {
		return blueField;
	}

	/**
	 * @return the grayField
	 */
	public JTextField getGrayField() {
		return grayField;
	}

	/**
	 * setSelected fires no ActionEvent, so onToggleChanged does not run and Preferences are not
	 * updated here; a disabled toggle is left unchanged.
	 */
	public void toggleRed() {
		if (redToggle.isEnabled())
			redToggle.setSelected(!redToggle.isSelected());
	}

	public void toggleGreen() {
		if (greenToggle.isEnabled())
			greenToggle.setSelected(!greenToggle.isSelected());
	}

	public void toggleBlue() {
		if (blueToggle.isEnabled())
			blueToggle.setSelected(!blueToggle.isSelected());
	}

	public void setRedText(String s) {
		this.redToggle.setText(s);	
	}

	public void setGreenText(String s) {
		this.greenToggle.setText(s);	
	}

	public void setBlueText(String s) {
		this.blueToggle.setText(s);	
		
	}

	/**
	 * Create the panel.
	 */
	public ColorLabelPanel(AppContext context) {
		this.context = context;

		// Any exception is logged and construction stops at that point, so components created
		// later in this block stay null.
		try {
			setLayout(new MigLayout(s(3), s(31), s(19)));
			setPreferredSize(new Dimension(465, 48));

			togglePanel = new JPanel();
			togglePanel.setLayout(new MigLayout(s(30), s(35), s(1)));

			String toggleIcon = s(10);
			String selectedIcon = s(29);
			String selectedRolloverIcon = s(17);
			// Only the selected and selected-rollover icons differ per toggle; toggleIcon is
			// shared by all three.
			List icons = ButtonFactory.loadIcons(selectedIcon, selectedRolloverIcon);

			redToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, icons, toggleIcon, new Messages(s(23), ""), 20, true);
			redToggle.addActionListener(event -> onToggleChanged(redToggle));
			togglePanel.add(redToggle, s(26));

			selectedIcon = s(9);
			selectedRolloverIcon = s(15);
			icons = ButtonFactory.loadIcons(selectedIcon, selectedRolloverIcon);
			greenToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, icons, toggleIcon, new Messages(s(27), ""), 20, true);

			greenToggle.addActionListener(event -> onToggleChanged(greenToggle));
			togglePanel.add(greenToggle, s(4));

			selectedIcon = s(21);
			selectedRolloverIcon = s(8);
			icons = ButtonFactory.loadIcons(selectedIcon, selectedRolloverIcon);

			blueToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, icons, toggleIcon, new Messages(s(27), ""), 20, true);

			blueToggle.addActionListener(event -> onToggleChanged(blueToggle));
			togglePanel.add(blueToggle, s(11));

			comboPanel = new JPanel();
			this.add(comboPanel, s(32));

			comboPanel.setLayout(new MigLayout("", s(20), s(33)));

			String icon = s(18);
			iconButton = new JButton();
			iconButton.addActionListener(event -> showDialog());
			iconButton.setIcon(IconLoader.load(icon, s(6), 20));
			iconButton.setSelectedIcon(IconLoader.load(icon, s(5), 20));
			iconButton.setRolloverIcon(IconLoader.load(icon, s(25), 20));
			comboPanel.add(iconButton, s(28));

			labelCombo = new JComboBox<CoordinateSystem>();
			labelCombo.setEditable(false);
			comboPanel.add(labelCombo, s(0));

			labelCombo.setRenderer(new FilterItemRenderer());

			// The three channel fields start with the same text from the table; grayField starts
			// blank.
			String text = s(24);
			redField = new JTextField(text);
			applyBaseStyle(redField);
			togglePanel.add(redField, s(2));

			greenField = new JTextField(text);
			applyBaseStyle(greenField);
			togglePanel.add(greenField, s(16));

			blueField = new JTextField(text);
			applyBaseStyle(blueField);
			togglePanel.add(blueField, s(34));

			grayField = new JTextField();
			applyBaseStyle(grayField);

			// grayField is created and styled in every build but shown only in a dev build, so
			// getGrayField never returns null after a full construction.
			if (BuildFlags.isDevBuild())
				togglePanel.add(grayField, s(12));

			redField.setEditable(false);
			greenField.setEditable(false);
			blueField.setEditable(false);
			grayField.setEditable(false);

			this.add(togglePanel, s(13));
			// Registering comes last, so events are delivered only after every component exists.
			Application.getInstance().register(this);
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * Uses the context's current profile, so it relies on context having been set by the
	 * constructor or setContext.
	 */
	private void showDialog() {
		Profile profile = context.getProfileManager().getCurrentProfile();
		ProfileDialog message = new ProfileDialog(profile, Messages.format(s(7)), true);
		// Kept while open() runs so that reloadCombo can refresh the dialog; cleared again once
		// open() returns.
		this.dialog = message;

		message.open();

		dialog = null;
	}

	private ProfileDialog dialog;

	/**
	 * @return the keys
	 */
	public static MarkerState[] getKeys() {
		return keys;
	}

	/**
	 * Static, so every panel shares one array; the static initializer sets it to a two-element
	 * array, and the early returns below depend on it being non-null.
	 */
	private static MarkerState[] keys;

	/**
	 * @param keys the keys to set
	 */
	public static void setKeys(MarkerState[] keys) {
		ColorLabelPanel.keys = keys;
	}

	/**
	 * Plain style: normal font, right-aligned text and a one-pixel grey border inside an empty
	 * outer border.
	 */
	private void applyBaseStyle(JTextField field) {
		field.setFont(normalFont);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(emptyBorder, defaultBorder));
	}

	/**
	 * Does nothing until a context is set; when preferences are disabled, all toggles are cleared
	 * and disabled, and styles are left untouched.
	 */
	public void refreshState() {
		if (context == null)
			return;

		Preferences prefs = Preferences.getInstance();

		if (prefs.isDisabled()) {
			redToggle.setSelected(false);
			greenToggle.setSelected(false);
			blueToggle.setSelected(false);

			redToggle.setEnabled(false);
			greenToggle.setEnabled(false);
			blueToggle.setEnabled(false);

			return;
		}

		redToggle.setSelected(prefs.isRedEnabled());
		greenToggle.setSelected(prefs.isGreenEnabled());
		blueToggle.setSelected(prefs.isBlueEnabled());

		styleField(redField, redToggle.isSelected(), redColor);
		styleField(greenField, greenToggle.isSelected(), greenColor);
		styleField(blueField, blueToggle.isSelected(), blueColor);

		// A toggle stays enabled unless both other toggles are selected. Example: red and green
		// on, blue off gives red enabled, green enabled and blue disabled, so a third channel
		// can't be switched on.
		redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
		greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
		blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
	}

	/**
	 * Runs after the click has already changed the button's selection, so isSelected reports the
	 * new state that is stored in Preferences.
	 */
	private void onToggleChanged(JToggleButton button) {
		if (context == null)
			return;

		Preferences prefs = Preferences.getInstance();

		if (prefs.isDisabled()) {
			redToggle.setSelected(false);
			greenToggle.setSelected(false);
			blueToggle.setSelected(false);

			redToggle.setEnabled(false);
			greenToggle.setEnabled(false);
			blueToggle.setEnabled(false);

			// The disabled state is written back as well, so a later refreshState finds every
			// channel off.
			prefs.setRedEnabled(false);
			prefs.setBlueEnabled(false);
			prefs.setGreenEnabled(false);

			return;
		}

		if (button == redToggle) {
			// Only the two other toggles are re-enabled or disabled, by the same rule as
			// refreshState.
			blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
			greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());

			prefs.setRedEnabled(redToggle.isSelected());

			styleField(redField, redToggle.isSelected(), redColor);
			// The button matches only one branch; returning avoids testing the others.
			if (getKeys() != null)
				return;
		}

		if (button == greenToggle) {
			blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
			redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());

			prefs.setGreenEnabled(greenToggle.isSelected());

			styleField(greenField, greenToggle.isSelected(), greenColor);
			if (getKeys() != null)
				return;
		}

		if (button == blueToggle) {
			redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
			greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());

			prefs.setBlueEnabled(blueToggle.isSelected());

			styleField(blueField, blueToggle.isSelected(), blueColor);
		}
	}

	/**
	 * Active style: bold font and a two-pixel border in the channel's colour.
	 */
	private void styleField(JTextField field, boolean active, Color color) {
		if (active) {
			field.setFont(boldFont);
			field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
			if (getKeys() != null)
				return;
		}

		field.setFont(normalFont);
		field.setBorder(new CompoundBorder(emptyBorder, defaultBorder));
	}

	/**
	 * Each call adds a further ComboActionListener. The new model replaces any earlier items, then
	 * the item whose active item selects itself is chosen, defaulting to index 0.
	 */
	public void loadCombo(Application context) {
		MarkerState[] keys = getKeys();
		labelCombo.addActionListener(new ComboActionListener(this));

		CoordinateSystem[] coordinateSystems = loadItems();

		labelCombo.setModel(new DefaultComboBoxModel<CoordinateSystem>(coordinateSystems));

		{
			int selectedIndex = 0;
			int i = 0;
			// without keys the first item is read before the bounds are checked
			boolean checkBounds = keys != null;
			// Every item is checked and the last match wins; for example, if items 1 and 3 both
			// match, index 3 is selected.
			while (true) {
				if (checkBounds && i >= labelCombo.getItemCount()) {
					labelCombo.setSelectedIndex(selectedIndex);
					break;
				}

				CoordinateSystem item = labelCombo.getItemAt(i);
				CoordinateSystem parent = (item.getActiveItem() != null) ? item.getActiveItem().getSelected() : null;

				if (parent != null && item.equals(parent))
					selectedIndex = i;

				i++;
				checkBounds = true;
			}
		}

	}

	/**
	 * Replaces the model without adding a listener, refreshes an open profile dialog, then
	 * reselects the application's current item.
	 */
	public void reloadCombo() {
		CoordinateSystem[] coordinateSystems = loadItems();

		labelCombo.setModel(new DefaultComboBoxModel<CoordinateSystem>(coordinateSystems));
		if (dialog != null)
			dialog.refresh();

		selectCurrentItem();
	}

	/**
	 * When CollectionUtil reports the array empty, it is returned unfiltered; otherwise a new
	 * array keeps everything that is not a TrashableItem in the trash.
	 */
	private CoordinateSystem[] loadItems() {
		CoordinateSystem[] items = AppContext2.getItems(true);

		if (CollectionUtil.isEmpty(items))
			return items;

		return Arrays.stream(items)
				.filter((item) -> !(item instanceof TrashableItem) || !((TrashableItem) item).isInTrash())
				.toArray(CoordinateSystem[]::new);
	}

	/**
	 * Selects the first item that isSame as AppContext2's current item; if it is already selected,
	 * setSelectedIndex is not called again.
	 */
	public void selectCurrentItem() {
		CoordinateSystem item = AppContext2.getInstance().getCurrent();
		MarkerState[] keys = getKeys();
		int index = labelCombo.getSelectedIndex();

		int i = 0;
		// without keys the first item is read before the bounds are checked
		boolean checkBounds = keys != null;
		while (true) {
			if (checkBounds && i >= labelCombo.getItemCount())
				return;

			CoordinateSystem possible = labelCombo.getItemAt(i);
			if (item.isSame(possible)) {
				if (index == i)
					return;
				labelCombo.setSelectedIndex(i);
				if (keys != null)
					return;
			}

			i++;
			checkBounds = true;
		}
	}

	/**
	 * Reacts only to a TrashableItem moving to or from the trash. A trashed item is dropped from
	 * the model and the active item's selection, or its default when none is selected, is
	 * reselected. An item leaving the trash is appended to the end of the model unless getIndexOf
	 * already finds it, so no duplicate is added.
	 */
	@Override
	public void handleChangeEvent(ChangeEvent2 event) {
		MarkerState[] keys = getKeys();
		AddNotification note = event.getSource();

		if (note instanceof TrashableItem) {
			TrashableItem trashable = (TrashableItem) note;

			if (event.getType() == ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
				DefaultComboBoxModel model = ((DefaultComboBoxModel) labelCombo.getModel());

				if (model == null)
					return;

				if (trashable.isInTrash()) {
					model.removeElement(trashable);

					ActiveItem currentItemWrapper = AppContext2.getActiveItem();

					if (currentItemWrapper == null)
						return;

					CoordinateSystem currentItem = currentItemWrapper.getSelected();

					if (currentItem == null)
						currentItem = currentItemWrapper.getDefault();

					if (currentItem == null)
						return;

					int i = 0;
					// without keys the first item is read before the bounds are checked
					boolean checkBounds = keys != null;

					while (true) {
						if (checkBounds && i >= labelCombo.getItemCount()) {
							if (keys == null)
								break;
							return;
						}

						CoordinateSystem possible = labelCombo.getItemAt(i);
						if (currentItem.isSame(possible)) {
							labelCombo.setSelectedIndex(i);
							if (keys != null)
								return;
						}

						i++;
						checkBounds = true;
					}
				}

				// With keys set, this point is reached only for an item leaving the trash, because
				// the trash branch returns from inside its loop.
				int found = model.getIndexOf(trashable);
				if (found < 0) {
					model.addElement(trashable);
					return;
				}
			}
		}

	}

	/**
	 * Filled once by the static block; s reads entries by index.
	 */
	private static final String[] strings;
	static {
		int index = 0;
		String[] code = new String[36];
		{
			String hex = "";
			int count = "".length();
			char delimiter = 28;
			int startIndex = -1;
			int salt = 73;
			boolean lastPart = false;

			// Runs before any instance is built, so getKeys is non-null unless setKeys(null) is
			// called later.
			setKeys(new MarkerState[2]);
			// Reads the source in chunks: the first chunk is delimiter characters long, and the
			// character right after each chunk gives the next chunk's length. When a source text
			// is empty, every slot gets an empty string and the loop ends.
			while (true) {
				if (hex.isEmpty()) { java.util.Arrays.fill(code, ""); break; }
				startIndex++;
				String chunk = hex.substring(startIndex, startIndex + delimiter);
				char[] chars = chunk.toCharArray();
				int position = 0;

				// each character is XOR-ed with the part's salt and a key cycling over seven values
				do {
					int key;
					switch (position % 7) {
						case 0 -> key = 102;
						case 1 -> key = 100;
						case 2 -> key = 62;
						case 3 -> key = 91;
						case 4 -> key = 1;
						case 5 -> key = 126;
						default -> key = 96;
					}
					// The mask is salt XOR key; for example, position 0 of the first part uses 73
					// ^ 102 = 47, and position 7 reuses key 102.
					chars[position] = (char) (chars[position] ^ (salt ^ key));
					position++;
				} while (position < chars.length);

				String value = String.valueOf(chars).intern();
				code[index++] = value;
				// Stays in the current part while the next start index is still inside it.
				if (bound(startIndex += delimiter, count)) {
					delimiter = hex.charAt(startIndex);
					continue;
				}

				if (lastPart)
					break;

				// Switches once to a second part with its own chunk length and salt; lastPart ends
				// the loop after that part.
				hex = "";
				count = "".length();
				startIndex = -1;
				delimiter = 14;
				salt = 124;
				lastPart = true;
			}
		}

		// strings must be assigned before the fonts below, because their names are read through s.
		strings = code;
		redColor = Color.RED;
		greenColor = Color.GREEN;
		blueColor = Color.BLUE;
		grayColor = Color.GRAY;
		defaultBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
		emptyBorder = new EmptyBorder(0, 0, 0, 0);
		normalFont = new Font(s(22), Font.PLAIN, 11);
		boldFont = new Font(s(14), Font.BOLD, 11);
	}

	/**
	 * True exactly when i is strictly below j.
	 */
	private static boolean bound(int i, int j) {
		if (i < j)
			return true;
		return false;
	}

	/**
	 * Plain array lookup with no bounds check; valid indexes are 0 to 35.
	 */
	private static final String s(int i) {
		return strings[i];
	}
}
