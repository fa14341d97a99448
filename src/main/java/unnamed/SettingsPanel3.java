/*
 * Builds a settings panel from nested MigLayout panels: rows of toggle buttons and a checkbox,
 * text fields for name, path, host and port, icon toggles beside the host and a key text area, a
 * position field, a five-column table and a column of labels. Every layout constraint and most
 * label texts are read from the `texts` array, which the static initializer fills when the class
 * is initialized, before any constructor runs. Only the four text fields and the table are kept in
 * fields; all other widgets are constructor locals. `main` builds nothing itself but hands a
 * `PanelLauncher` to the event dispatch thread.
 */
package unnamed;

import geometry.PositionSource;
import geometry.Point32;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * GUI panel that contains the fields with editable preferences
 *
 */
public class SettingsPanel3 extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * These widgets are held in fields so they stay reachable after construction; every other
	 * component is only referenced by its parent panel.
	 */
	private JTextField hostField;
	private JTextField portField;
	private JTextField nameField;
	SettingsPanel3 self;
	/**
	 * Assigned 400 at the end of the static initializer.
	 */
	private static int maxLength;
	private JTextField pathField;
	private JTable table;
	
	/**
	 * Adds sections in a fixed order, each with its own MigLayout; the constraint strings passed
	 * to `add` place them in the outer layout.
	 */
	public SettingsPanel3 () {
		// save a reference to the panel
		self = this;
		
		// MigLayout takes layout, column and row constraints in that order; an empty string, as
		// used elsewhere, means default constraints.
		this.setLayout(new MigLayout(texts[59],texts[23],texts[79]));

		// General Panel
		JPanel panel_genSets = new JPanel();
		this.add(panel_genSets, texts[69]);
		panel_genSets.setLayout(new MigLayout(texts[7], texts[82], texts[40]));
		
		JPanel panel = new JPanel();
		panel_genSets.add(panel, texts[68]);

		JToggleButton btnPlay = new JToggleButton("");
		panel.add(btnPlay);

		JPanel panel_3 = new JPanel();
		panel_genSets.add(panel_3, texts[11]);
		panel_3.setLayout(new MigLayout("", texts[42], texts[64]));

		JToggleButton zoomIn = new JToggleButton("");
		panel_3.add(zoomIn, texts[20]);

		// Read after `zoomIn` is added and before `zoomOut`; the value is only tested at the end
		// of the constructor.
		int flowState = FlowCounter.current();

		JToggleButton zoomOut = new JToggleButton("");
		panel_3.add(zoomOut, texts[14]);

		JToggleButton btnZoomSelection = new JToggleButton("");
		panel_3.add(btnZoomSelection, texts[28]);
		
		JButton pb_all = new JButton("");
		panel_3.add(pb_all, texts[0]);

		JCheckBox fullScreen = new JCheckBox(texts[43]);
		panel_genSets.add(fullScreen, texts[8]);

		// Network Panel
		JPanel panel_netSets = new JPanel();
		panel_netSets.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.add(panel_netSets, texts[65]);
		panel_netSets.setLayout(new MigLayout("", texts[35], texts[21]));

		JPanel panel_2 = new JPanel();
		panel_netSets.add(panel_2, texts[24]);
		panel_2.setLayout(new MigLayout(texts[7], texts[70], texts[5]));

		JLabel label_1 = new JLabel(texts[32]);
		panel_2.add(label_1, texts[31]);

		nameField = new JTextField();
		panel_2.add(nameField, texts[9]);
		nameField.setColumns(10);

		JPanel panel_6 = new JPanel();
		panel_netSets.add(panel_6, texts[1]);
		panel_6.setLayout(new MigLayout(texts[7], texts[49], texts[29]));

		JLabel gameName = new JLabel(texts[4]);
		panel_6.add(gameName, texts[74]);

		pathField = new JTextField();
		panel_6.add(pathField, texts[60]);
		pathField.setColumns(10);

		JPanel panel_5 = new JPanel();
		panel_netSets.add(panel_5, texts[6]);
		panel_5.setLayout(new MigLayout(texts[7], texts[49], texts[12]));

		JPanel panel_1 = new JPanel();
		panel_5.add(panel_1, texts[26]);
		panel_1.setLayout(new MigLayout(texts[7], texts[44], texts[55]));

		JLabel lblServer = new JLabel(texts[27]);
		panel_1.add(lblServer, texts[39]);

		// The button paints no border, margin, focus or content fill, so only its icon shows; the
		// normal and selected icons, each loaded at size 16, mark the toggled state.
		JToggleButton btnServer = new JToggleButton("");
		panel_1.add(btnServer, texts[13]);
		btnServer.setHorizontalTextPosition(SwingConstants.LEFT);
		btnServer.setHorizontalAlignment(SwingConstants.RIGHT);
		btnServer.setMargin(new Insets(0, 0, 0, 0));
		btnServer.setBorderPainted(false);
		btnServer.setFocusPainted(false);
		btnServer.setContentAreaFilled(false);
		btnServer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		btnServer.setIcon(IconLoader.loadIcon(texts[36], texts[80],16));
		btnServer.setSelectedIcon(IconLoader.loadIcon(texts[51], texts[33],16));

		hostField = new JTextField();
		panel_5.add(hostField, texts[48]);
		hostField.setColumns(10);

		JPanel panel_4 = new JPanel();
		panel_netSets.add(panel_4, texts[25]);
		panel_4.setLayout(new MigLayout(texts[7], texts[49], texts[16]));

		JPanel panel_7 = new JPanel();
		panel_4.add(panel_7, texts[26]);
		panel_7.setLayout(new MigLayout(texts[7], texts[76], texts[72]));

		JLabel lblPrivate = new JLabel(texts[66]);
		lblPrivate.setHorizontalAlignment(SwingConstants.LEFT);
		panel_7.add(lblPrivate, texts[54]);

		JToggleButton btnPriv = new JToggleButton("");
		panel_7.add(btnPriv, texts[22]);
		btnPriv.setMargin(new Insets(0, 0, 0, 0));
		btnPriv.setHorizontalTextPosition(SwingConstants.LEFT);
		btnPriv.setHorizontalAlignment(SwingConstants.RIGHT);
		btnPriv.setFocusPainted(false);
		btnPriv.setContentAreaFilled(false);
		btnPriv.setBorderPainted(false);
		btnPriv.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		btnPriv.setIcon(IconLoader.loadIcon(texts[51], texts[45], 16));
		btnPriv.setSelectedIcon(IconLoader.loadIcon(texts[51], texts[17], 16));

		// Unlike the other text inputs, this area is not stored in a field and is added straight
		// to `panel_4`.
		final JTextArea privKey = new JTextArea();
		privKey.setText(texts[58]);
		privKey.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_4.add(privKey, texts[48]);
		
		JPanel panel_8 = new JPanel();
		panel_netSets.add(panel_8, texts[19]);
		panel_8.setLayout(new MigLayout(texts[7], texts[49], texts[18]));

		JLabel portLabel = new JLabel(texts[10]);
		panel_8.add(portLabel, texts[71]);

		portField = new JTextField();
		panel_8.add(portField, texts[56]);
		portField.setColumns(10);
		
		JButton btnReset = new JButton(texts[37]);
		panel_8.add(btnReset, texts[73]);

		// Map background
		JPanel panel_9 = new JPanel();
		this.add(panel_9, texts[34]);
		panel_9.setLayout(new MigLayout("", texts[49], texts[29]));

		JLabel lblReferenceIs = new JLabel(texts[78]);
		panel_9.add(lblReferenceIs, texts[47]);
		
		PositionField pb = new PositionField(Messages.positionLabel, false, CheckType.POSITION3, ButtonState.ENABLED, null);
		panel_9.add(pb, texts[48]);
		
		// The cast makes the `Point32` be passed as a `PositionSource`, setting the field's
		// starting coordinates.
		pb.setValue((PositionSource) new Point32(500480.123d, 600879.345d, 7000.678d));
		
		// Drawn Objects Panel
		JPanel panel_10 = new JPanel();
		this.add(panel_10, texts[67]);
		
		panel_10.setLayout(new MigLayout("", texts[35], texts[35]));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_10.add(scrollPane, texts[26]);
		
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model gets this panel, four rows of five cells (all null except an empty string in
		// the first row's last cell) and five header names from `texts`.
		table.setModel(new DrawnObjectsTableModel(this, new Object[][] {
			{null, null, null, null, ""},
			{null, null, null, null, null},
			{null, null, null, null, null},
			{null, null, null, null, null},
		}, new String[] {
			texts[61], texts[15], texts[30], texts[57], texts[52]
		}));
		
		// Equal preferred, minimum and maximum widths pin column 0 at 25 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		// Column 4 is kept between 25 and 40 pixels and cannot be resized by the user; column 3
		// keeps the default sizing.
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		// info panel
		JPanel panel_info = new JPanel();
		this.add(panel_info, texts[53]);
		panel_info.setLayout(new MigLayout("", texts[38], texts[75]));

		JLabel lblTitle = new JLabel(texts[50]);
		panel_info.add(lblTitle, texts[47]);

		JLabel lblAuthor = new JLabel(texts[63]);
		panel_info.add(lblAuthor, texts[2]);

		JLabel lblVersion = new JLabel(texts[62]);
		panel_info.add(lblVersion, texts[77]);

		JLabel lblLink = new JLabel(texts[81]);
		panel_info.add(lblLink, texts[41]);

		JLabel lblPlaceholder = new JLabel(texts[3]);
		panel_info.add(lblPlaceholder, texts[46]);

		// `FlowMarker.update` is called only when `FlowCounter.current()` returned 0 earlier in
		// this constructor.
		if (flowState == 0) {
			FlowMarker.update(new FlowMarker[5]);
		}
	}

	/**
	 * Entry point; schedules the launcher on the event dispatch thread.
	 * @param args n/a
	 */
	public static void main(String[] args) {
		// `invokeLater` queues the launcher, so it runs on the event dispatch thread after `main`
		// returns.
		EventQueue.invokeLater(new PanelLauncher());
	}
	
	private static final String[] texts;
	static {
		// decode the text table: two blocks of length-prefixed chunks, each XOR-ed with its own seed
		String[] strings = new String[83];
		int index = 0;
		String data = "";
		int size = data.length();
		// The first chunk's length is fixed here; each later length is read from the character
		// that follows the previous chunk.
		char chunkLength = '\u0015';
		// Starting at -1 lets the pre-increment take the first chunk from index 0; afterwards the
		// same increment steps past each length character.
		int offset = -1;
		int seed = 67;
		boolean secondBlock = false;
		while (true) {
			// An empty source string fills every slot with an empty string and ends decoding.
			if (data.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
			char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position inside the current chunk,
				// restarting at 0 for each chunk.
				switch (pos % 7) {
				case 0 : mask = 49; break;

				case 1 : mask = 89; break;

				case 2 : mask = 46; break;

				case 3 : mask = 107; break;

				case 4 : mask = 20; break;

				case 5 : mask = 89; break;

				default: mask = 71; break;
				}
				// Each char is XOR-ed with seed ^ mask; for example, position 9 gives 9 % 7 = 2,
				// so mask 46, and with seed 67 the key is 67 ^ 46 = 109.
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interning makes equal decoded strings share one instance.
			strings[index++] = new String(chars).intern();

			// After skipping the chunk, offset points at the next length character; if that is
			// still inside the data, it becomes the next chunk length.
			if ((offset += chunkLength) < size) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// Decoding ends once the second block is exhausted.
			if (secondBlock) {
				break;
			}
			// The second block restarts the walk with its own first length of 9, seed 60 and
			// offset -1, while `index` keeps counting into the same array.
			data = "";
			size = data.length();
			chunkLength = '\t';
			offset = -1;
			seed = 60;
			secondBlock = true;
		}
		// The fully built array is assigned to `texts` once here, so the constructor reads only
		// the finished table.
		texts = strings;
		maxLength = 400;
	}

}
