package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class TrackListFrame extends JFrame
	implements KeyHandler, MouseListener {


	// NON-STATIC DATA FIELDS
	private JPanel contentPanel;
	private JTextField searchField;
	private JTable table;
	private Guard session = null;
	private Tile track = null;
	private DefaultTableModel tableModel;

	private HashMap<String, TrackSummary> trackMap = new HashMap<>();
	private HashMap<String, Tile> trackIndex = new HashMap<>();

	private static String currentKey;

	/** Strings used in this GUI */
	private static final String[] strings;

	/*
	 * The strings are stored encoded in two packed parts and
	 * decoded with a rotating mask when the class is loaded.
	 */
	static {
		String[] decoded = new String[23];
		int count = 0;
		setCurrentKey(null);
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0002';
		int position = -1;
		int key = 75;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 30;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			partLength = '\r';
			position = -1;
			key = 45;
		}
		strings = decoded;
	}


	/**
	 * Launch the application.
	 */
	public static void
	main(String[] args) {

		/*
		 * Do all the work in the cosmic Event thread.
		 */
		EventQueue.invokeLater(new TrackListLauncher());

	}


	/**
	 * Get the pages of the current session.
	 */
	public List<Page> getPoints() {

		return session.getPages();
	}


	public Guard getSession() {
		return session;
	}
	public void setSession(Guard session) {
		this.session = session;
	}
	public HashMap<String, TrackSummary> getTrackMap() {
		return trackMap;
	}
	public HashMap<String, Tile> getTrackIndex() {
		return trackIndex;
	}
	
	
	/**
	 * Create the frame.
	 */
	public TrackListFrame(Guard s, Tile t) {

		String key = getCurrentKey();

		setTitle(strings[13]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[18], strings[16]));
		addWindowFocusListener(new DialogFocusHandler(this, s));
		JPanel controlPanel = new JPanel();
		contentPanel.add(controlPanel, strings[11]);
		controlPanel.setLayout(new MigLayout("", strings[8], strings[20]));

		session = s;
		track = t;

		JLabel lblNewLabel = new JLabel(track.getName());
		controlPanel.add(lblNewLabel, strings[15]);

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[3]);
		contentPanel.setBorder(new TitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
			"",
            TitledBorder.CENTER,
            TitledBorder.TOP,
            null,
            null
		));

		Object[] header = {
			strings[1],
			strings[21],
			strings[9],
			strings[17],
			strings[2],
			strings[19],
			strings[4],
			strings[22]
		};

		tableModel = new RecordTableModel(this, null, header);
		table = new RecordTable(this, tableModel);

		Iterator<?> it = track.getPoints().iterator();

		// With a current key set, the first point is read without checking for one.
		boolean first = (key != null);

		while (first || it.hasNext()) {
			first = false;
			Satellite point = (Satellite)(it.next());

			int idx = point.getIndex();
			double x = point.getPosition().x;
			double y = point.getPosition().y;
			double z = point.getPosition().z;
			double angle = point.getAngle();
			String tag = point.getTag();
			long time = point.getTime();
			
			String info = point.getInfo();


			Object[] data = {
				idx,
				x,
				y,
				z,
				(angle * 180 / Math.PI),
				tag,
				PanelUtils.formatDuration(time),
				info
			};

			tableModel.addRow(data);
		}

		scrollPane.setViewportView(table);
		table.addMouseListener(new DialogMouseHandler(this));

		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[6]);

		JButton okayButton = new JButton(strings[0]);
		okayButton.addActionListener((ActionEvent e) -> {
			setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("", strings[10], strings[14]));
		buttonPanel.add(okayButton, strings[5]);

		JButton cancelButton = new JButton(strings[12]);
		cancelButton.addActionListener((ActionEvent e) -> {
			setVisible(false);
		});
		buttonPanel.add(cancelButton, strings[7]);

		return;

	}


	/**
	 * Handle key presses; every key is reported as handled.
	 */
	@Override
    public boolean handleKey(KeyEvent arg0) {
		switch (arg0.getKeyCode()) {
		case KeyEvent.VK_CONTROL: {
			return true;
		}
		}
		return true;
	}


	/**
	 * Implements required interface method.
	 */
	public void mouseClicked(MouseEvent e) {

	}
	/**
	 * Implements required interface method.
	 */
	public void mouseEntered(MouseEvent e) {

	}
	/**
	 * Implements required interface method.
	 */
	public void mouseExited(MouseEvent e) {

	}
	/**
	 * Implements required interface method.
	 */
	public void mousePressed(MouseEvent e) {

	}
	/**
	 * Implements required interface method.
	 */
	public void mouseReleased(MouseEvent e) {

	}
	/**
	 * @param currentKey the currentKey to set
	 */
	public static void setCurrentKey(String currentKey) {
		TrackListFrame.currentKey = currentKey;
	}
	/**
	 * @return the currentKey
	 */
	public static String getCurrentKey() {
		return currentKey;
	}


}
