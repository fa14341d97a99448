/*
 * A single shared, non-modal dialog that edits a Route, an ordered list of Step segments tied to
 * one SceneItem, and writes every route in the sequences list to a settings file. Showing it for
 * an item reuses the route whose element equals that item, or creates one with a single step, and
 * then builds a three-column table from the route's segments. Each edit rebuilds the table, and
 * each rebuild also saves the file. Apply clears the workspace properties and edit session,
 * snapshots the segments as a backup and enables export once every step is applied and complete; a
 * confirmed close restores that backup. Export plays the route's linked result through the main
 * window's PlaybackClock and disables the controls, while the overlay and item-event callbacks
 * draw the route and move or drop routes when their items change or disappear.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point32;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for editing the sequence of transform steps of an item.
 */
public class SequenceDialog
	extends JDialog implements KeyHandler, ListUtil, OverlayListener, @NotNull PlaybackListener, ItemEventHandler {
	/**
	 * Same table entry that addItemCombo uses as the combo box name.
	 */
	private static final String labelKey;

	/**
	 * Same table entry that addCompactToggle uses as the toggle's name.
	 */
	private static final String iconKey;

	/**
	 * Same table entry that setEnabledRecursive checks against component names.
	 */
	private static final String titleKey;

	/**
	 * Created lazily by getInstance, so show always works on one dialog.
	 */
	private static SequenceDialog instance;

	/**
	 * Same table entry used for the header, border and title fonts.
	 */
	private static final String fontName;

	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors the last value passed to setVisible by showDialog or hideDialog; isVisibleFor and
	 * removeItem read it instead of querying the window.
	 */
	private boolean visible = false;

	/**
	 * Replaced on each buildContent; refreshTable only swaps its data vector.
	 */
	private DefaultTableModel tableModel;

	/**
	 * Three localized headers, one for each of the three entries buildRows writes per row.
	 */
	private static final String[] columnNames;

	private JTable table;

	private JScrollPane scrollPane;

	private final Map<SceneItem, Employee> itemSelections = new HashMap<>();

	/**
	 * The item being edited; setCurrentItem keeps the highlight on this item only.
	 */
	private SceneItem currentItem;

	/**
	 * Route for currentItem; null before the first buildContent and set back to null when
	 * removeItem drops the route being shown.
	 */
	Route currentSequence;

	/**
	 * One route per element as found by buildContent; saveToFile writes the whole list, and
	 * setSequences can replace it.
	 */
	private List<Route> sequences = new ArrayList<>();

	/**
	 * True from an edit until apply or a confirmed close; it decides whether confirmClose prompts,
	 * and setApplyEnabled keeps it equal to the apply button's state.
	 */
	private boolean hasChanges = false;

	/**
	 * draw paints the route only while this is true; the toggle button flips it.
	 */
	private boolean compactMode = true;

	private JButton applyButton;

	private JButton exportButton;

	/**
	 * Rows from the last buildContent; refreshTable builds fresh rows and does not update this
	 * field.
	 */
	private Object[][] rows;

	/**
	 * Bound to Escape by registerEscapeKey; transient, so it is not part of the dialog's
	 * serialized state.
	 */
	private transient ActionListener escapeListener = event -> confirmClose();

	/**
	 * Shallow snapshot taken at setup and on apply: the list is copied, but the Step objects are
	 * shared, so in-place changes to a step are not undone by restoring it.
	 */
	private List<Step> backupSelections;

	private JLabel statusLabel;

	private JPanel buttonPanel;

	/**
	 * Index of the third column; edits there are copied into the matching step's selected flag.
	 */
	int valueColumn = 2;

	/**
	 * Text table filled once in the static initializer; all keys, component names and messages in
	 * the class index into it.
	 */
	private static final String[] strings;

	static {
		// the strings are XOR-encoded in two blocks of length-prefixed segments
		final String[] decoded = new String[58];
		final String[] blocks = { "", "" };
		final int[] firstLengths = { 16, 31 };
		final int[] blockKeys = { 28, 96 };
		final int[] charKeys = { 122, 33, 74, 72, 48, 62, 92 };
		int count = 0;
		// Each block is a run of segments: the first segment's length comes from firstLengths, and
		// every later length is the char code stored right after the previous segment.
		for (int block = 0; block < blocks.length; block++) {
			final String data = blocks[block];
			int length = firstLengths[block];
			int pos = 0;
			while (true) {
				if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
				final char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					// Each char is XORed with the block's key combined with a seven-entry key
					// picked by the char's position within its segment.
					chars[index] = (char) (chars[index] ^ (blockKeys[block] ^ charKeys[index % 7]));
				}
				// count runs on across both blocks, so the table entries are numbered
				// consecutively from the first block into the second.
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) break;
				length = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
		// These constants read fixed indices, so they must be assigned after strings is set.
		fontName = strings[37];
		titleKey = strings[53];
		labelKey = strings[57];
		iconKey = strings[42];
		// Headers are localized once, when the class loads.
		columnNames = new String[] { Messages.text(strings[54]), Messages.text(strings[48]), Messages.text(strings[15])
		};
	}

	public SequenceDialog(final Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(parent);
		// Overrides the APPLICATION_MODAL type passed to super, so the dialog does not block the
		// main frame.
		setModal(false);
		// Closing the window does nothing by default; the listener added by addWindowCloseListener
		// decides what happens instead.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowCloseListener();
		registerEscapeKey();
		// Registers for overlay drawing; registerListeners adds the item-event and registry
		// registrations.
		Application.getContext().addListener((OverlayListener) this);
		registerListeners();
	}

	/**
	 * Not synchronized; the first call parents the dialog to the application frame.
	 */
	public static SequenceDialog getInstance() {
		if (instance == null) instance = new SequenceDialog(Application.getContext().getFrame());
		return instance;
	}

	public static void show(final @Nullable SceneItem item) {
		boolean inv = Route.isInverted();
		final MainWindow3 window = MainWindow3.getInstance();
		if (window == null) {
			// Without a main window there is no playback clock or controller to work with, so the
			// method warns and stops.
			JOptionPane.showMessageDialog(Application.getContext().getFrame(), Messages.text(strings[39]), Messages.text(strings[8]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		final SequenceDialog dialog = SequenceDialog.getInstance();
		// An already open dialog first closes a showing player frame, notifying the take change,
		// and then goes through confirmClose, which may keep it open if the user cancels.
		if (dialog.isShowing()) {
			final PlaybackClock clock = window.getEventBus();
			if (clock.getFrame().isShowing()) {
				clock.notifyTakeChanged();
				clock.getFrame().dispose();
			}
			dialog.confirmClose();
		}
		if (item != null) {
			dialog.buildContent(item);
			if (inv) return;
		}
		Log.logger.error(strings[14]);
	}

	/**
	 * Moves the highlight from the previous item to the new one; BaseConfig items are also
	 * activated and refreshed.
	 */
	private void setCurrentItem(final SceneItem i) {
		if (currentItem != null) currentItem.setHighlighted(false);
		currentItem = i;
		if (currentItem != null) currentItem.setHighlighted(true);
		if (currentItem instanceof BaseConfig) {
			final BaseConfig baseItem = (BaseConfig) currentItem;
			baseItem.setActive(true, true);
			baseItem.refresh();
		}
	}

	private void buildContent(final @NotNull SceneItem item) {
		boolean inv = Route.isInverted();
		setTitle(Messages.text(strings[35]));
		final JPanel panel = new JPanel(new BorderLayout());
		final LayoutBuilder formBuilder = new LayoutBuilder(strings[41], strings[43], strings[0]);
		final JPanel formPanel = new JPanel(formBuilder.build());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		setCurrentItem(item);
		currentSequence = null;

		// Matches by equals, whereas findSequence matches by identity.
		for (Route s : sequences) {
			SceneItem i = s.getElement();
			if (!currentItem.equals(i)) continue;
			currentSequence = s;
			if (inv) break;
		}
		// No existing route means a new one with one empty step, bound to the item and using its
		// properties as the host, so every edited item has at least one step.
		if (currentSequence == null) {
			currentSequence = new Route();
			currentSequence.addSegment(new Step());
			currentSequence.setElement(currentItem);
			currentSequence.setHost(currentItem.getProperties());
			SequenceDialog.this.sequences.add(currentSequence);
		}
		rows = buildRows(currentSequence);
		tableModel = createTableModel(rows);
		table = new JTable(tableModel);
		// Only changes in valueColumn are handled; the cell's value is cast to Boolean and stored
		// as the step's selected flag, then the app refreshes.
		tableModel.addTableModelListener(e -> {
			int row = e.getFirstRow();
			int col = e.getColumn();
			if (col == valueColumn) {
				Boolean value = (Boolean) tableModel.getValueAt(row, col);
				Step s = currentSequence.getSegment(row);
				if (s != null) {
					s.setSelected(value.booleanValue());
					Application.getContext().refresh();
				}
			}
		});
		// Any selection change triggers a refresh, so draw repaints with the newly selected row.
		table.getSelectionModel().addListSelectionListener(e -> {
			Application ctx = Application.getContext();
			ctx.refresh();
		});
		// The apply button must exist before it is added to buttonPanel below.
		initApplyButton();
		addTitleLabel(formPanel, strings[1]);
		final List<SceneItem> list = new ArrayList<>();
		list.add(item);
		addItemCombo(formPanel, strings[16], list);
		addExportButton(formPanel, strings[7]);
		// setupTable creates scrollPane, fills the table, saves the file and takes the first
		// backup, so it must follow the table's creation.
		setupTable(table, formPanel, strings[47]);
		addNewButton(formPanel, strings[19]);
		addCompactToggle(formPanel, strings[10]);
		// Runs after currentSequence and buttonPanel are set, because updateStatus and
		// allSelectionsComplete use both.
		initStatusLabel();
		buttonPanel.add(applyButton);
		final TitledBorder titledBorder = Borders.titled(strings[44], Color.GRAY, TitledBorder.CENTER, new Font(strings[37], Font.BOLD, 14));
		formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), titledBorder));
		panel.add(formPanel);
		panel.add(buttonPanel, strings[4]);
		setContentPane(panel);
		pack();
		// The packed size becomes the minimum, so the user cannot shrink the dialog below its
		// content.
		setMinimumSize(getSize());
		updateVisibility();
		final Application ctx = Application.getContext();
		ctx.refresh();
	}

	/**
	 * Labels are chosen from compactMode when the toggle is built; clicking flips compactMode and
	 * refreshes, so draw starts or stops painting the route.
	 */
	private void addCompactToggle(final JPanel panel, final String key) {
		Messages message = new Messages(strings[2]);
		String selected = compactMode ? strings[52] : strings[26];
		String unselected = !compactMode ? strings[34] : strings[56];
		final java.util.List<String> labels = ButtonFactory.listOf(selected, unselected, unselected, selected);
		final JToggleButton toggle = ButtonFactory.createToggleButton(Messages.ICON, labels, "", null, null, message, 32);
		toggle.setName(strings[42]);
		toggle.addActionListener(e -> {
			compactMode = !compactMode;
			Application.getContext().refresh();
		});
		panel.add(toggle, key);
	}

	/**
	 * Needs buttonPanel and currentSequence set; the status starts from the current completeness
	 * of the route.
	 */
	private void initStatusLabel() {
		statusLabel = new JLabel();
		final Font font = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12);
		statusLabel.setFont(font);
		updateStatus(allSelectionsComplete());
		buttonPanel.add(statusLabel);
	}

	private DefaultTableModel createTableModel(final Object[][] data) {
		return new SequenceTableModel(this, data, columnNames);
	}

	private void initApplyButton() {
		applyButton = new JButton(Messages.text(strings[38]));
		applyButton.setName(strings[6]);
		// Starts disabled; only setApplyEnabled turns it on after an edit.
		applyButton.setEnabled(false);
		applyButton.addActionListener(e -> applyAndRelease());
	}

	/**
	 * Requires table and scrollPane to exist. Every call rewrites the settings file, so each edit
	 * is persisted right away.
	 */
	private void refreshTable() {
		tableModel.setDataVector(buildRows(currentSequence), columnNames);
		resizeTable(table, scrollPane);
		// setDataVector rebuilds the table's columns, so the width has to be set again after each
		// refresh.
		configureColumns();
		saveToFile();
	}

	private void configureColumns() {
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
	}

	/**
	 * One row per segment: a label prefix with the 1-based index, the route's description of the
	 * segment, and the segment's value; a route with 3 segments yields rows numbered 1 to 3.
	 */
	private static Object[][] buildRows(final @NotNull Route fs) {
		boolean inv = Route.isInverted();
		final int segmentCount = fs.segmentCount();
		final Object[][] rows = new Object[segmentCount][3];
		for (int i = 0; i < segmentCount; i++) {
			Step seg = fs.getSegment(i);
			int col = 0;
			rows[i][col++] = strings[24] + (i + 1);
			rows[i][col++] = fs.describeSegment(i);
			rows[i][col++] = seg.getValue();
		}
		return rows;
	}

	/**
	 * Clears the workspace property map when one exists and the edit session, releases the
	 * manipulator, then snapshots and saves the segments; export becomes available only if every
	 * step is complete.
	 */
	private void applyAndRelease() {
		final Workspace prefs = Workspace.getCurrent();
		final PropertyMap dataModel = prefs != null ? prefs.getProperties() : null;
		if (dataModel != null) dataModel.clear();
		final EditSession session = EditSession.getInstance();
		session.clear();
		Application.getContext().dispatch(ActionKind.RELEASE_MANIPULATOR, null);
		backupSelections();
		setApplyEnabled(false);
		exportButton.setEnabled(allSelectionsComplete());
	}

	/*
	 * True when every step is applied and complete.
	 */
	private boolean allSelectionsComplete() {
		// An empty segment list gives true; otherwise one step that is unapplied or incomplete is
		// enough to make it false.
		boolean inv = Route.isInverted();
		boolean ret = true;

		for (Step s : currentSequence.getSegments()) {
			if (!s.isApplied() || !s.isComplete()) ret = false;
		}
		return ret;
	}

	/**
	 * A complete route shows a green status with its own icon and text; otherwise the label shows
	 * a white incomplete status. The panel is revalidated so a new label size is laid out.
	 */
	private void updateStatus(final boolean complete) {
		boolean inv = Route.isNormal();
		Icon icon;
		if (complete) {
			icon = CollectionUtil.loadIcon(strings[51]);
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.text(strings[32]));
			statusLabel.setForeground(Color.GREEN);
			if (!inv) {
				buttonPanel.revalidate();
				buttonPanel.repaint();
				return;
			}
		}
		icon = CollectionUtil.loadIcon(strings[27]);
		statusLabel.setIcon(icon);
		statusLabel.setText(Messages.text(strings[9]));
		statusLabel.setForeground(Color.WHITE);
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}

	/**
	 * Also saves, so the file matches the new snapshot.
	 */
	private void backupSelections() {
		backupSelections = new ArrayList<>(currentSequence.getSegments());
		saveToFile();
	}

	/**
	 * Does nothing before the first backup; afterwards the route's segment list is replaced by the
	 * snapshot.
	 */
	private void restoreSelections() {
		if (backupSelections != null) currentSequence.setSegments(backupSelections);
	}

	/**
	 * The only place that sets both hasChanges and the apply button, keeping them in step.
	 */
	private void setApplyEnabled(final boolean enabled) {
		hasChanges = enabled;
		applyButton.setEnabled(enabled);
	}

	private void setupTable(final JTable t, final JPanel f, final String k) {
		t.setFillsViewportHeight(true);
		t.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		boolean inv = Route.isNormal();
		t.setRowHeight(30);
		t.getTableHeader().setFont(new Font(strings[37], Font.BOLD, 12));
		t.getTableHeader().setBackground(Color.GRAY);
		t.getTableHeader().setForeground(Color.WHITE);
		t.addMouseListener(createMouseHandler(t));
		final DefaultTableCellRenderer tcenter = new DefaultTableCellRenderer();
		tcenter.setHorizontalAlignment(SwingConstants.CENTER);

		// Centers every column's cells.
		for (int i = 0; i < t.getColumnModel().getColumnCount(); i++) {
			t.getColumnModel().getColumn(i).setCellRenderer(tcenter);
		}
		// scrollPane must be created before refreshTable, which resizes it; the backup follows so
		// the first snapshot matches the displayed rows.
		scrollPane = new JScrollPane(t);
		refreshTable();
		backupSelections();
		f.add(scrollPane, k);
	}

	private MouseAdapter createMouseHandler(final JTable table) {
		return new TableMouseHandler(this, table);
	}

	/**
	 * Resize components to accommodate appropriate content size.
	 *
	 */
	private void resizeTable(final JTable t, final JScrollPane sp) {
		// Height fits all rows plus the header: for example 3 rows at the 30-pixel row height with
		// a 20-pixel header gives 110; the width stays as it is.
		final int height = (t.getRowCount() * t.getRowHeight() + t.getTableHeader().getPreferredSize().height);
		sp.setPreferredSize(new Dimension(sp.getWidth(), height));
		sp.revalidate();
		sp.repaint();
		// Packs the dialog so it grows or shrinks with the row count.
		pack();
	}

	private void addExportButton(final JPanel panel, final String key) {
		List<String> labels = ButtonFactory.listOf(new String[] { strings[55] });
		final Messages message = new Messages(strings[31]);
		exportButton = ButtonFactory.createButton(message, labels, "", null, null, null, 16);
		// Enabled only when every step is complete; applyAndRelease and the step editors update it
		// later.
		exportButton.setEnabled(allSelectionsComplete());
		exportButton.addActionListener(e -> applyToView());
		panel.add(exportButton, key);
	}

	/**
	 * Plays the sequence's linked result and disables the dialog's controls.
	 *
	 */
	public void applyToView() {
		final Workspace prefs = Workspace.getCurrent();
		final PropertyMap dataModel = prefs != null ? prefs.getProperties() : null;
		if (dataModel != null) dataModel.clear();
		final EditSession session = EditSession.getInstance();
		session.clear();
		Application.getContext().dispatch(ActionKind.RELEASE_MANIPULATOR, null);
		final MainWindow3 window = MainWindow3.getInstance();
		// Needs MainWindow3.getInstance() to be non-null, since its controller and clock are used
		// directly.
		final Guard controller = window.getController();
		final PlaybackClock clock = window.getEventBus();
		// Any running take for the result is stopped before a new one is started, and only a
		// non-null result is started.
		final Employee result = currentSequence.buildLinked();
		clock.stopTake(result);
		if (result != null)
			clock.startTakeChecked(result, true, controller.getTakes(), controller.getLowerBound(), controller.getUpperBound());
		clock.showFrame();
		clock.setRange(controller.getTakes(), controller.getLowerBound(), controller.getUpperBound());
		// Locks the dialog while the take plays; onTakeChanged enables it again based on whether
		// the clock is stopped.
		setEnabledRecursive(this, false);
	}

	/**
	 * Set the state of each component recursively.
	 *
	 */
	public void setEnabledRecursive(final Container root, final boolean enabled) {
		boolean inv = Route.isInverted();
		// Children are handled before the component itself, and name matches against fixed table
		// entries can give a component a different state from the argument.
		for (Component c : root.getComponents()) {
			if (c instanceof Container) setEnabledRecursive((Container) c, enabled);
			if (strings[3].equals(c.getName())) {
				c.setEnabled(false);
				if (inv) continue;
			}
			if (strings[11].equals(c.getName())) {
				c.setEnabled(true);
				if (inv) continue;
			}
			if (strings[53].equals(c.getName())) {
				c.setEnabled(hasChanges);
				if (inv) continue;
			}
			c.setEnabled(enabled);
		}
	}

	private void addNewButton(final JPanel panel, final String key) {
		final JButton button = new JButton(Messages.text(strings[30]));
		// Appends at the end, unlike the context menu's insert-after action.
		button.addActionListener(e -> appendSequenceStep());
		panel.add(button, key);
	}

	private void insertAfterSelected() {
		final Step s = new Step();
		// With no selection getSelectedRow returns -1, so the new step is inserted at index 0.
		final int i = table.getSelectedRow();
		currentSequence.insertSegment(i + 1, s);
		refreshTable();
		setApplyEnabled(true);
		// A new step is never complete, so export is disabled and the status set to incomplete.
		exportButton.setEnabled(false);
		updateStatus(false);
		Application.getContext().refresh();
	}

	private void appendSequenceStep() {
		final Step s = new Step();
		currentSequence.addSegment(s);
		refreshTable();
		setApplyEnabled(true);
		exportButton.setEnabled(false);
		updateStatus(false);
		Application.getContext().refresh();
	}

	/**
	 * Applies the selected step's transform to the current item relative to the route's host; a
	 * step without a transform does nothing.
	 */
	private void openSelectedDetails() {
		final int i = table.getSelectedRow();
		final Matrix42 m = currentSequence.getSegment(i).getTransform();
		if (m == null) return;
		final Matrix4 t = new Matrix4(m);
		Track.applyMatrix(currentItem, t, currentSequence.getHost());
	}

	/**
	 * The menu offers this only when the selected row is above 0, so the first step cannot be
	 * removed through it.
	 */
	private void removeSelectedStep() {
		final int i = table.getSelectedRow();
		currentSequence.removeSegment(i);
		refreshTable();
		updateStatus(allSelectionsComplete());
		setApplyEnabled(true);
		Application.getContext().refresh();
	}

	public void addItemCombo(final JPanel panel, final String key, final List<SceneItem> list) {
		final JComboBox cb = new JComboBox<>();
		cb.setName(strings[57]);
		list.forEach(i -> cb.addItem(i.getLabel()));
		cb.setPreferredSize(new Dimension(150, 25));
		// buildContent always passes a single item, so the combo is shown disabled.
		cb.setEnabled(list.size() != 1);
		panel.add(cb, key);
	}

	public void addTitleLabel(final JPanel panel, final String key) {
		// key is only the layout constraint; the label's text comes from a fixed table entry.
		final JLabel label = new JLabel(Messages.text(strings[25]));
		label.setFont(new Font(strings[49], Font.BOLD, 14));
		panel.add(label, key);
	}

	/**
	 * Toggles the visibility of the dialog.
	 *
	 */
	private void updateVisibility() {
		boolean inv = Route.isNormal();
		if (visible) {
			hideDialog();
			if (!inv) return;
		}
		showDialog();
	}

	private void showDialog() {
		visible = true;
		setVisible(visible);
	}

	private void hideDialog() {
		visible = false;
		setVisible(visible);
	}

	@Override
	public void dispose() {
		// Clears the transform preview on the current item and its highlight before the window
		// itself is disposed.
		hideDialog();
		Track.applyMatrix(currentItem, null, currentSequence.getHost());
		if (currentItem != null) currentItem.setHighlighted(false);
		final Application ctx = Application.getContext();
		ctx.refresh();
		super.dispose();
	}

	@Override
	public boolean handleKey(final KeyEvent event) {
		// Never consumes a key.
		return false;
	}

	protected void registerEscapeKey() {
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape trigger confirmClose from any focused child.
		rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public List<ScanResult> getActions(final ClickContext context) {
		// Menu order is fixed: edit (only for an applied step), set value, insert or append,
		// remove (only below the first row).
		final List<ScanResult> items = new ArrayList<>();
		addEditActions(items);
		addSelectionActions(items);
		addMoveActions(items);
		addRowActions(items);
		return items;
	}

	private void addSelectionActions(final List<ScanResult> items) {
		addAction(items, strings[17], strings[13], this::applySelectionValue);
	}

	private void resetSelection(final boolean refresh) {
		final int i = table.getSelectedRow();
		final Step s = currentSequence.getSegment(i);
		if (s != null) {
			// The step takes the item's current matrix from its properties and is then reset;
			// refresh is optional because applySelectionValue refreshes afterwards itself.
			s.setValue(currentItem.extractMatrix(currentItem.getProperties()));
			s.reset();
			if (refresh) refreshTable();
		}
	}

	private Matrix42 computeSelectionValue() {
		boolean inv = Route.isNormal();
		final Matrix42 tup;
		final PropertyMap map = currentItem.getProperties();

		// A BaseConfig item supplies its own matrix as a copy.
		if (currentItem instanceof BaseConfig) {
			final Matrix42 ms = new Matrix42(((BaseConfig) currentItem).getMatrix());
			if (!inv) return ms != null ? ms : MatrixMath.identity();
		}
		// Otherwise the item's stored matrix is combined with the normalized host matrix, falling
		// back to identity when combine returns null.
		final Matrix42 mi = (Matrix42) map.get(strings[23]);
		final Matrix42 host = MatrixMath.normalize((Matrix42) currentSequence.getHost().get(strings[36]));
		tup = MatrixMath.combine(new Matrix42[] { mi, host });
		return tup != null ? tup : MatrixMath.identity();
	}

	private void applySelectionValue() {
		final int i = table.getSelectedRow();
		final Step s = currentSequence.getSegment(i);
		// Value is set and committed before resetSelection runs with refresh off, so the table is
		// rebuilt once, at the end.
		s.setValue(computeSelectionValue());
		s.commit();
		resetSelection(false);
		refreshTable();
		setApplyEnabled(true);
		updateStatus(allSelectionsComplete());
		Application.getContext().refresh();
	}

	private void addMoveActions(final List<ScanResult> items) {
		final int i = table.getSelectedRow();
		// Selecting the last row appends: with 3 rows, row 2 appends a step, while row 0 inserts
		// one at index 1.
		addAction(items, strings[28], strings[22], i == table.getRowCount() - 1 ? this::appendSequenceStep : this::insertAfterSelected);
	}

	private void addRowActions(final List<ScanResult> items) {
		if (table.getSelectedRow() > 0) addAction(items, strings[50], strings[33], this::removeSelectedStep);
	}

	private void addEditActions(final List<ScanResult> items) {
		final int i = table.getSelectedRow();
		final Step seg = currentSequence.getSegment(i);
		// getSegment may return null, for example with no selection, so no edit entry is added
		// then.
		if (seg == null || !seg.isApplied()) return;
		addAction(items, strings[18], strings[45], this::openSelectedDetails);
	}

	public void addAction(final List<ScanResult> items, final String key, final String icon, final Runnable run) {
		final Messages message = new Messages(key);
		items.add(new CommandItem(message, icon, run));
	}

	@Override
	public boolean draw(final Graphics2D g, final ViewMode mode, final Reference anchor) {
		// Returns false when hidden, when there is no camera, or outside compact mode; otherwise
		// the route draws itself with the selected row passed in.
		if (!isShowing()) return false;
		if (anchor == null || anchor.getCamera() == null || !compactMode) return false;
		final Vector3 deltaCols = new Vector3();
		final Point32 origin = new Point32();
		final Vector3 focus = new Vector3();
		anchor.getCamera().fillVectors(deltaCols, origin, focus, null);
		if (currentSequence != null) currentSequence.draw(g, mode, anchor, table.getSelectedRow());
		return true;
	}

	@Override
	public boolean isVisibleFor(final Reference anchor) {
		// Ignores the anchor and reports only the dialog's own flag.
		return visible;
	}

	@Override
	public boolean onTimeChanged(long lower, long upper) {
		// Playback time and state changes are ignored.
		return false;
	}

	@Override
	public boolean isEnabledFor() {
		return false;
	}

	@Override
	public void onStateChanged(final PlayState lower, final PlayState upper) {
	}

	/*
	 * Asks for confirmation if there are unapplied changes, then closes the dialog and restores
	 * the backed up selections.
	 */
	private void confirmClose() {
		// retVal starts at 0, which equals JOptionPane.YES_OPTION and OK_OPTION, so without
		// changes the dialog closes at once; with changes only OK closes it and Cancel keeps it
		// open.
		int retVal = 0;
		if (hasChanges) retVal = JOptionPane.showConfirmDialog(this, Messages.text(strings[20]), Messages.text(strings[40]), JOptionPane.OK_CANCEL_OPTION);
		if (retVal == JOptionPane.YES_OPTION) {
			// After disposing, the changes flag is cleared and the backup restored and saved, so
			// the file holds the restored segments.
			dispose();
			setApplyEnabled(false);
			restoreSelections();
			saveToFile();
		}
	}

	/*
	 * Removes the linked result, its tiles and the sequence's element from the controller.
	 */
	public void detachFeature(final MainWindow3 window, final Employee linked) {
		final PlaybackClock clock = window.getEventBus();
		final Guard controller = window.getController();
		clock.removeTake(linked);
		// Every item of the linked result is cast to Track; tiles that are null are skipped.
		linked.getItems().forEach(i -> {
			Tile t = ((Track) i).getTile();
			if (t != null) controller.removeTile(t);
		});
		controller.removeEmployee(linked);
		controller.removeItem(currentSequence.getElement());
	}

	protected void addWindowCloseListener() {
		addWindowListener(new WindowCloseHandler(this));
	}

	/*
	 * Closes the player frame and the dialog when the given item is the current sequence's element.
	 */
	public void onItemChanged(@NotNull SceneItem file) {
		// Matches by equals on the route's element; no route means nothing to close.
		if (currentSequence == null) return;
		final PlaybackClock clock = MainWindow3.getInstance().getEventBus();
		final PlayerFrame frame = clock.getFrame();
		SceneItem item = currentSequence.getElement();
		if (file.equals(item)) {
			if (frame.isShowing()) {
				clock.notifyTakeChanged();
				clock.getFrame().dispose();
			}
			if (isShowing()) confirmClose();
		}
	}

	/*
	 * Detaches the linked result of the current sequence while keeping the element's highlight state.
	 */
	@Override
	public void onTakeChanged(final PlaybackListener source) {
		// Only acts when the source is the route's last result; the element is highlighted while
		// it is detached, then set to its locked state.
		if (source instanceof Employee linked) {
			final PlaybackClock clock = MainWindow3.getInstance().getEventBus();
			if (linked.equals(currentSequence.getLastResult())) {
				final SceneItem item = currentSequence.getElement();
				final boolean locked = item != null && item.isLocked();
				if (item != null) item.setHighlighted(true);
				detachFeature(MainWindow3.getInstance(), linked);
				if (item != null) item.setHighlighted(locked);
				setEnabledRecursive(this, clock.isStopped());
			}
		}
	}

	/*
	 * Writes all sequences to a file under the project settings path.
	 */
	public boolean saveToFile() {
		// The path comes from a format pattern filled with the project settings path and a file
		// name; the container is written with version 1 and every route, and an IOException is
		// logged and gives false.
		File file = Paths.get(String.format(strings[5], AppContext2.getProject().getSettings().getPath(), strings[21])).toFile();
		Map<String, Object> map = new HashMap<>(1);
		map.put(strings[46], true);
		try {
			SequenceFile container = new SequenceFile(1, getSequences());
			return FloatParser.write(file.toPath(), container);
		}
		catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
		return false;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Route> getSequences() {
		return sequences;
	}

	/**
	 * Replaces the list reference only; currentSequence and currentItem are left as they are.
	 */
	public void setSequences(List<Route> sequences) {
		this.sequences = sequences;
	}

	private void registerListeners() {
		final Application ctx = Application.getContext();
		ctx.addListener((ItemEventHandler) this);
		App.getRegistry().register(this);
	}

	/**
	 * Matches by identity and returns the first match; if none is found, currentSequence is used
	 * when its element is the same object, and a null item gives null.
	 */
	private Route findSequence(SceneItem i) {
		boolean inv = Route.isNormal();
		Route ret = null;
		if (i == null) return ret;
		if (!CollectionUtil.isEmpty((Collection) sequences)) {
			for (Route route : sequences) {
				if (route.getElement() == i) {
					ret = route;
					break;
				}
			}
		}
		if (ret == null && currentSequence != null && currentSequence.getElement() == i) ret = currentSequence;
		return ret;
	}

	/**
	 * Returns false when no route is found; otherwise it drops the route, detaches every employee
	 * equal to the route's last result, hides the dialog if that route is on screen, and saves.
	 */
	public boolean removeItem(@NotNull SceneItem i) {
		boolean inv = Route.isNormal();
		Route sequence = findSequence(i);
		if (sequence == null) return false;
		if (!CollectionUtil.isEmpty((Collection) sequences)) sequences.remove(sequence);
		MainWindow3 window = MainWindow3.getInstance();
		java.util.List<Employee> linkedList = window.getController().filterEmployees(e -> e.equals(sequence.getLastResult()));

		for (Employee e : linkedList) {
			detachFeature(MainWindow3.getInstance(), e);
		}
		if (currentSequence == sequence && visible) {
			hideDialog();
			currentSequence = null;
			currentItem = null;
		}
		saveToFile();
		return true;
	}

	@Override
	public void handleChangeEvent(ChangeEvent2 evt) {
		boolean inv = Route.isInverted();
		switch (evt.getType()) {
		// A deleted item breaks out to the tail below, which closes dialogs tied to it and removes
		// its route.
		case ITEM_DELETED:
			break;
		case MATRIX_MODIFIED:
			AddNotification file = evt.getSource();
			if ((file == null && inv) || (file.isLocked() && inv)) return;
			Route sequence = findSequence(file);
			if (sequence == null && inv) return;
			Matrix42 g = file.getMatrix(sequence.getHost());
			Matrix42 z = file.getMatrix(file.getProperties());
			// The item's own matrix is combined with the normalized matrix it has under the
			// route's host; the normalized result moves the route, and the host is rebased to the
			// item's current properties so the next change is measured from there.
			Matrix42 m = MatrixMath.combine(new Matrix42[] { z, MatrixMath.normalize(g) });
			if (m != null) {
				Log.logger.debug(strings[29] + file.getLabel() + strings[12] + m);
				sequence.applyTransform(MatrixMath.normalize(m));
				sequence.setHost(file.getProperties());
				saveToFile();
				if (!inv) break;
			}
			return;
		default:
			return;
		}
		AddNotification add = evt.getSource();
		if (add != null || !inv) {
			onItemChanged(add);
			removeItem(add);
		}
	}

	@Override
	public void onPropagate(ChangeNotice notice) {
		boolean inv = Route.isNormal();
		DocumentNode bounds;

		BaseConfig item;

		switch (notice.getType()) {
		case MATRIX_MODIFIED:
			bounds = notice.getBounds();
			SceneItem i = bounds != null ? bounds.getItem() : null;
			if ((i == null && !inv) || (i.isLocked() && !inv)) return;
			Route sequence = findSequence(i);
			if ((sequence == null && !inv) || notice.getType() != ChangeType.MATRIX_MODIFIED) return;
			switch (notice.getPhase()) {
			// Only the END phase of a matrix change is applied, using the notice's matrix when it
			// has one.
			case END:
				Matrix4 mxu = notice.hasMatrix() ? notice.getMatrix() : null;
				Matrix42 m = mxu != null ? new Matrix42(mxu) : null;
				if (m != null) {
					sequence.applyTransform(MatrixMath.normalize(m));
					sequence.setHost(i.getProperties());
					saveToFile();
					break;
				}
				return;
			default:
				break;
			}
			if (!inv) return;
		case GROUP_REMOVED:
			bounds = notice.getBounds();
			if (bounds == null && !inv) return;
			item = bounds.getItem();
			if (item == null && !inv) return;
			onItemChanged(item);
			removeItem(item);
			if (!inv) return;
		case GROUPS_REMOVED:
			java.util.List<SceneItem> add = notice.getAdded();
			java.util.List<SceneItem> remove = notice.getRemoved();
			// A set is used so an item that is in both the added and removed lists is handled only
			// once.
			Set<SceneItem> list = new HashSet<>();
			if (!CollectionUtil.isEmpty((Collection) add)) list.addAll(add);
			if (!CollectionUtil.isEmpty((Collection) remove)) list.addAll(remove);

			for (SceneItem item2 : list) {
				onItemChanged(item2);
				removeItem(item2);
			}
		default:
			break;
		}
	}
}
