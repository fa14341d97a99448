package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame
	implements KeyHandler, MouseListener {


	// NON-STATIC DATA FIELDS
	private JPanel contentPanel;
	private Guard session = null;
	private DateTimeDialog dateRange;
	Page store = null;
	private Annotation entry = null;

	/** Strings used in this GUI */
	private static final String[] strings;

	/*
	 * The strings are stored encoded in two packed parts and
	 * decoded with a rotating mask when the class is loaded.
	 */
	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u000f';
		int position = -1;
		int key = 36;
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
					mask = 69;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 84;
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
			partLength = '\t';
			position = -1;
			key = 39;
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
		EventQueue.invokeLater(new EntryEditorLauncher());

	}


	/**
	 * Create the frame.
	 */
	public EntryEditorFrame(Guard s, Page f) {

		setTitle(strings[9]);
		contentPanel = new JPanel();

		session = s;
		store = f;

		if (store == null) {
			return;
		}

		JPanel controlPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[16], strings[1]));

		contentPanel.add(controlPanel, strings[4]);
		setContentPane(contentPanel);

		this.addWindowFocusListener(new DialogFocusHandler(this,  s));
		if (store.getType() == 1) {
			entry = (Annotation) store.getItem();
		}

		controlPanel.setLayout(new MigLayout("", strings[20], strings[0]));
		controlPanel.setBorder(new TitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
			strings[31],
        	TitledBorder.CENTER,
        	TitledBorder.TOP,
        	null,
        	null
		));
		final JLabel label = new JLabel(strings[11]);
		controlPanel.add(label, strings[29]);
		final JTextField textField = new JTextField();
		textField.setText(entry != null ? entry.getText() : "");
		textField.setColumns(10);
		controlPanel.add(textField, strings[17]);
		JLabel dateLabel = new JLabel(strings[19]);
		controlPanel.add(dateLabel, strings[24]);

		JButton dateButton = new JButton(strings[32]);
		dateButton.addActionListener((ActionEvent e) -> {
			Date d = null;
			if (entry != null) {
				d = entry.getStart().getTime();
			} else {
				d = new Date();
			}
			dateRange = new DateTimeDialog(2, d);
		});
		controlPanel.add(dateButton, strings[28]);


		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[12]);

		JButton theOkayButton = new JButton(strings[23]);
		theOkayButton.addActionListener((ActionEvent e) -> {
			String s1 = textField.getText();
			if (entry == null) {
				entry = new Annotation();
			}
			entry.setText(s1);
			if (dateRange != null) {
				entry.getStart().setTime(dateRange.getDate());
				entry.getEnd().setTime(dateRange.getDate());
			}

			store.setItem(entry);

			setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("", strings[2], strings[3]));
		buttonPanel.add(theOkayButton, strings[10]);

		JButton theCancelButton = new JButton(strings[13]);
		theCancelButton.addActionListener((ActionEvent e) -> {
			setVisible(false);
		});
		buttonPanel.add(theCancelButton, strings[15]);

		/*
		 * Add an edit button.
		 */
		Messages info = new Messages(describe());

		ActionHandler listener = new ActionHandler(this, "");

		String text = strings[35];
		String toolTipText = strings[18];

		JButton editButton = null;

		editButton = ButtonFactory.createButton(null, text, text, text, text,
			toolTipText, null, listener, info, 32);


		editButton.setSelected(false);
		buttonPanel.add(editButton, strings[8]);


		this.setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();


		return;

	}


	/**
	 * Build a description of this window.
	 */
	public String describe() {

		String line = strings[25];
		String form = strings[34] + strings[26];

		if (line != null) {
             form += strings[22] + line + strings[21];
        }

		form += strings[14];
		form += strings[33];
		form += strings[7];
		form += strings[30];
		form += strings[36];
		form += strings[27];
		form += strings[6];
		form += strings[5];

		String s = form;

		return s;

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


}
