/*
 * A dialog for editing one scene node (a `Page`) and its list of keyframe tracks, then writing the
 * result back to the level. The constructor fixes the node, creating a blank one when none is
 * passed, before `initialize()` builds the panels. `layoutSettings`, `addTablePanel` and
 * `addKeyframeEditor` fill in the fields, the frame table and the keyframe editor. Edits to the
 * coordinate fields update the shared `position` vector and notify edit listeners, including the
 * keyframe panel. New frames wait in `pendingFrames` and in the table until `save` copies the
 * field values into the node and adds or updates it in the level.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Matrix42;
import geometry.Point3;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class NodeFrameEditor extends BaseEditorDialog {
	JTable table;
	/**
	 * Stays null until `addKeyframeEditor` runs; the Add button's handler dereferences it.
	 */
	private PositionPanel keyFramePanel = null;
	DefaultTableModel tableModel;
	Page node;
	/**
	 * Tracks made by the Add button are held here and attached to the node only in `save`; hiding
	 * the dialog through `cancel` leaves the node without them.
	 */
	private List<Track> pendingFrames = new ArrayList<Track>();

	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	/**
	 * View-space coordinates shown in the x/y/z fields; the change listeners mutate this one
	 * object and `fireChanged` passes it to listeners by reference.
	 */
	private Vector3 position = new Vector3();

	private final EventListenerList listenerList = new EventListenerList();
	private ButtonGroup buttonGroup = null;

	private JPanel innerPanel;

	JPanel optionsPanel;


	public List<Page> getSceneNodes() {
		return level.getNodes();
	}

	/**
	 * The loop compares by identity, so adding the same listener instance twice leaves a single
	 * registration and one notification per event.
	 */
	public void addEditListener(EditListener listener) {
		EditListener[] mlisteners = listenerList
				.getListeners(EditListener.class);
		for (int i = 0; i < mlisteners.length; i++) {
			if (mlisteners[i] == listener)
				return;
		}
		listenerList.add(EditListener.class, listener);
	}

	public void removeEditListener(EditListener listener) {
		listenerList.remove(EditListener.class, listener);
	}

	public EditListener[] getEditListeners() {
		return listenerList.getListeners(EditListener.class);
	}

	/**
	 * For a null page, the new node's second argument is the current node count as text (3 nodes
	 * gives "3", a null list gives "0"). The node must be set before `initialize()` because the
	 * layout methods read its name, transform, type and frames.
	 */
	public NodeFrameEditor(String title, MainWindow3 window, Page page) {
		super(title, window, (byte) 6);
		this.node = page;
		if (node == null) {
			Matrix42 matrix = new Matrix42();
			matrix.setIdentity();
			node = new Page(level.getId(), ""
					+ (getSceneNodes() != null ? getSceneNodes().size() : 0),
					"", 0L, matrix);
			Matrix42 matrix2 = new Matrix42();
			matrix2.setIdentity();
			node.setTransform(matrix2);
		}
		initialize();
	}

	@Override
	protected void buildViewPanel() {
		viewPanel = new ViewPanel(this, (byte) 7);
		contentPane.add(viewPanel, $(10));
		initViewPanel();
	}

	/**
	 * With no stored and no pending frames, answering No stops the save. A non-numeric coordinate
	 * makes `applyValues` throw before `pendingFrames` are added, so the dialog stays open.
	 */
	@Override
	protected void save() {
		okButton.setName($(44));
		if (node.getFrames().size() == 0 && pendingFrames.size() == 0)
			if (JOptionPane.showConfirmDialog(this, $(20), $(66),
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;
		applyValues();
		node.addFrames(pendingFrames);
		if (!level.getNodes().contains(node)) {
			if (getSceneNodes() != null) {
				level.addNode(node);
			}
		} else
			level.updateNode(node);
		setVisible(false);
	}

	/**
	 * Hides the dialog only on Yes; field edits are not copied into the node here.
	 */
	@Override
	protected void cancel() {
		if (JOptionPane.showConfirmDialog(this, $(28), $(40),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}

	/**
	 * The typed values are view-space and go through `toWorld` first, for example fields 1, 2, 3
	 * become whatever world point that returns, placed in m03, m13, m23. Building a fresh identity
	 * matrix means any rotation or scale in the previous transform is not kept. Only frames
	 * already on the node are prepared and committed, since `save` adds pending ones afterwards.
	 */
	private void applyValues() {
		node.setName(nameField.getText());
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		Point3 pos = new Point3(AppContext2.getInstance().getActiveItem().toWorld(x, y, z,
				true));
		Matrix42 transform = new Matrix42();
		transform.setIdentity();
		transform.m03 = pos.x;
		transform.m13 = pos.y;
		transform.m23 = pos.z;
		node.setTransform(transform);
		for (FrameBase frameBase : node.getFrames()) {
			Track f = (Track) frameBase;
			f.prepare();
			f.commit();
		}
		if (getSelectedRadio().getText() == $(8))
			node.setType(SequenceNodeType.valueOf($(19)));
		else
			node.setType(SequenceNodeType.valueOf($(50)));
	}

	/**
	 * The eight column headers follow the same order as the row built in `addFrameRow`. A frame
	 * that fails to convert or format is printed and skipped so the remaining rows still load. The
	 * `tableModel` created here is what the Add button counts and appends to.
	 */
	public void addTablePanel(JPanel tablePanel, JPanel panel_1) {
		tablePanel.add(panel_1, $(49));
		panel_1
				.setLayout(new MigLayout("", $(15),
						$(38)));
		panel_1.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
				$(23), TitledBorder.CENTER, TitledBorder.TOP,
				null, null));

		JScrollPane scrollPane = new JScrollPane();
		panel_1.add(scrollPane, $(18));

		Object[] columns = new Object[] { $(65), $(60),
				$(39), $(12), $(13), $(52), $(51), 
				$(6) };
		tableModel = new FrameTableModel(this, null, columns);
		if (node.getFrames().size() > 0)
			for (FrameBase f : node.getFrames()) {
				try {
					addFrameRow((Track) f);
				} catch (Throwable e) {
					System.out.println(e.toString());
				}

			}
		table = new FrameTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new ViewTableMouseHandler(this));
	}

	/**
	 * The name field goes into `innerPanel` inside `panel_2`, while the transform fields go into
	 * `optionsPanel`, which is laid out here but not added to `panel_2` in this method; the
	 * checkbox handler receives `panel_2`.
	 */
	public void layoutSettings(JPanel panel_2) {
		panel_2.setLayout(new MigLayout("", $(33),
				$(17)));
		panel_2.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.WHITE, null), $(
				24), TitledBorder.CENTER, TitledBorder.TOP, null, null));

		innerPanel = new JPanel();
		innerPanel
				.setLayout(new MigLayout("", $(15),
						$(38)));
		panel_2.add(innerPanel, $(64));

		JCheckBox chckbxManualEditing = new JCheckBox($(1));
		panel_2.add(chckbxManualEditing, $(45));
		chckbxManualEditing.addActionListener(new CheckBoxActionHandler(this,
				panel_2));

		optionsPanel = new OptionsPanel(this);
		optionsPanel
				.setLayout(new MigLayout("", $(15),
						$(38)));

		addNameField(innerPanel);
		addTransformFields(optionsPanel, true);
	}

	private void addNameField(JPanel panel) {
		JLabel lblName = new JLabel($(36));
		panel.add(lblName, $(55));

		nameField = new JTextField();
		nameField.setText(node.getName());
		panel.add(nameField, $(27));
		nameField.setColumns(10);

	}

	/**
	 * The flag `b` enables or disables every label, field and radio button built here.
	 */
	private void addTransformFields(JPanel panel, boolean b) {
		JLabel transformLabel = new JLabel($(42));
		transformLabel.setEnabled(b);
		panel.add(transformLabel, $(53));

		// A null transform leaves `position` at a zero vector; otherwise the translation column is
		// converted to view coordinates for display.
		Matrix42 matrix = node.getTransform();
		Vector3 avg = new Vector3();
		ActiveItem preview = AppContext2.getInstance().getActiveItem();
		if (null != matrix) {
			avg = preview.toView(matrix.getM03(), matrix
					.getM13(), matrix.getM23(), true);
		}
		position = new Vector3(avg.x, avg.y, avg.z);
		xField.setEnabled(b);
		panel.add(xField, $(67));
		xField.setColumns(10);
		xField.setText("" + position.x);
		// Each field listener parses its text, stores it in one component of `position`, mirrors a
		// truncated copy into the matching display field and fires a change; unparsable text
		// throws inside the listener before anything is updated.
		ChangeListener xField_changelisten = e -> {
			position.x = Float.parseFloat(xField.getText());
			xDisplay.setText("" + PanelUtils.truncate(position.x));
			fireChanged();
		};
		Borders.addChangeListener(xField, xField_changelisten);

		yField.setEnabled(b);
		panel.add(yField, $(21));
		yField.setColumns(10);
		yField.setText("" + position.y);
		ChangeListener yField_changelisten = e -> {
			position.y = Float.parseFloat(yField.getText());
			yDisplay.setText("" + PanelUtils.truncate(position.y));
			fireChanged();
		};
		Borders.addChangeListener(yField, yField_changelisten);

		zField.setEnabled(b);
		panel.add(zField, $(30));
		zField.setColumns(10);
		zField.setText("" + position.z);
		ChangeListener zField_changelisten = e -> {
			position.z = Float.parseFloat(zField.getText());
			zDisplay.setText("" + PanelUtils.truncate(position.z));
			fireChanged();
		};
		Borders.addChangeListener(zField, zField_changelisten);

		JLabel lblType = new JLabel($(32));
		lblType.setEnabled(b);
		panel.add(lblType, $(34));

		JRadioButton sequenceurObjet = new JRadioButton($(29));
		JRadioButton sequenceurCamera = new JRadioButton($(68));
		// Any type other than camera, including null, selects the object button, so exactly one
		// button in the group is selected afterwards and `getSelectedRadio` does not return null.
		if (node.getType() == SequenceNodeType.Sequenceur_Camera) {
			sequenceurCamera.setSelected(true);
		} else
			sequenceurObjet.setSelected(true);
		buttonGroup = new ButtonGroup();
		buttonGroup.add(sequenceurObjet);
		buttonGroup.add(sequenceurCamera);

		sequenceurObjet.setEnabled(b);
		sequenceurCamera.setEnabled(b);
		panel.add(sequenceurObjet, $(16));
		panel.add(sequenceurCamera, $(46));
	}

	public void addKeyframeEditor(JPanel panel_1, JPanel panel_2) {
		JPanel keyFramePanelSurround = new JPanel();
		keyFramePanelSurround
				.setLayout(new MigLayout("", $(15),
						$(38)));
		panel_1.add(keyFramePanelSurround, $(69));

		// The panel edits a scratch `Track` on this node and is registered as an edit, view and
		// selection listener, so coordinate-field changes reach it through `fireChanged`.
		keyFramePanel = new PositionPanel(this, new Track(node));
		addEditListener(keyFramePanel);
		registerView(keyFramePanel);
		selectionManager.addListener(keyFramePanel);
		keyFramePanelSurround.add(keyFramePanel, $(55));

		addFrameButton(keyFramePanelSurround);
	}

	private void addFrameButton(JPanel panel) {
		JButton button = new JButton($(37));
		// Each click makes a new `Track` from the panel's current values and names it by table
		// size plus one (two rows gives "3"); it appears in the table at once but joins the node
		// only on save.
		button.addActionListener(e -> {
			Track keyFrame = new Track(
					node);
			keyFramePanel.applyValues(keyFrame);
			int last = tableModel.getRowCount();
			keyFrame.setName("" + (last + 1));
			addFrameRow(keyFrame);
			pendingFrames.add(keyFrame);
		});

		panel.add(button, $(69));
	}
	

	/**
	 * A missing timeline gives empty content and duration cells, and a null zone gives an empty
	 * cell; acceleration and position are placed as returned.
	 */
	private void addFrameRow(Track key) {
		String name = key.getName();
		String id = key.getId();

		String type = key.getType().getLabel();
		String contentType = key.getTimeline() != null ? key.getTimeline().getName() : "";
		String duration = key.getTimeline() != null ? PanelUtils
				.formatDuration(key.getTimeline().getDuration()) : "";
		String acceleration = key.getAcceleration();
		String position = key.getPosition();
		String zone = key.getZone() != null ? key.getZone() : "";

		Object[] row = new Object[] { name, id, type, contentType, duration,
				acceleration, position, zone };
		tableModel.addRow(row);
	}

	

	/**
	 * Returns the first selected button, or null when none is; calling it before
	 * `addTransformFields` has created `buttonGroup` throws a NullPointerException.
	 */
	public JRadioButton getSelectedRadio() {
		for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons
				.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return (JRadioButton) button;
			}
		}
		return null;
	}

	/**
	 * Joins fixed table entries in order; entry 2 and its surrounding text are appended only when
	 * that entry is non-null.
	 */
	@Override
	public String describe() {

		StringBuilder sb = new StringBuilder();
		sb.append($(57)
				+ $(35));
		if ($(2) != null)
			sb.append($(0) + $(2) + $(43));
		sb.append($(47));
		sb.append($(63));

		sb.append($(56));
		sb.append($(25));
		sb.append($(14));
		sb.append($(31));
		sb.append($(22));
		sb.append($(9));
		sb.append($(54));
		sb.append($(7));
		sb.append($(58));
		sb.append($(9));
		sb.append($(26));
		sb.append($(3));
		sb.append($(70));

		sb.append($(9));

		sb.append($(4));
		sb.append($(11));
		sb.append($(9));
		sb.append($(59));
		sb.append($(5));
		sb.append($(9));
		sb.append($(61));
		sb.append($(41));

		return sb.toString();
	}

	/**
	 * Listeners receive the live `position` vector under the key from entry 62, not a copy.
	 */
	private void fireChanged() {
		EditEvent e = new EditEvent();
		e.put($(62), position);
		for (EditListener l : getEditListeners()) {
			l.changed(e);
		}
	}

	/**
	 * Sends `position` under a different key, and only when the selection is non-null and
	 * non-empty.
	 */
	private void fireChangedIfSet() {
		if (getSelection() != null && getSelection().length > 0) {
			EditEvent e = new EditEvent();
			e.put($(48), position);
			for (EditListener l : getEditListeners()) {
				l.changed(e);
			}
		}
	}

	/**
	 * Static accessor returning the given editor's `level`, typed as `Guard`.
	 */
	static Guard getModel(NodeFrameEditor editor) {
		return editor.level;
	}

	/**
	 * Static, so it is shared by all editors; class initialization resets it to null.
	 */
	private static String currentKey;

	public static void setCurrentKey(String k) {
		currentKey = k;
	}

	public static String getCurrentKey() {
		return currentKey;
	}

	private static final String[] strings;

	/**
	 * Valid indices run 0 to 70, the size of the table; anything else throws
	 * `ArrayIndexOutOfBoundsException`.
	 */
	private static String $(int index) {
		return strings[index];
	}

	// Decodes the string table: each chunk after the first is preceded by its
	// length, and every character is XOR-ed with a key and a position mask.
	static {
		String[] decoded = new String[71];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setCurrentKey(null);
		int chunkLength = 24;
		int offset = -1;
		int key = 46;
		boolean lastPart = false;
		// Runs in two phases: the first starts with chunk length 24 and key 46, and once its data
		// is exhausted the second starts with length 14 and key 104. `lastPart` ends the loop
		// after the second phase.
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles every seven characters by position within the chunk, and cases 2
				// and 6 share the same value.
				switch (index % 7) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 74;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Each decoded chunk fills the next of the 71 slots; `count` is not bounds-checked
			// against that size.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				// The character after a chunk gives the next chunk's length, and the `offset++` at
				// the loop's top steps past that length character.
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 14;
			offset = -1;
			key = 104;
			lastPart = true;
		}
		strings = decoded;
	}

}
