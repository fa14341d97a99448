/*
 * Shows an application-modal dialog where the user picks a key source from a combo box and then
 * either types a key or sees server, port and two selection fields for a query. The constructor
 * first sets up the window, then builds the panels, then calls updateVisibility, which reads the
 * fields those builders assign, so this order must hold. selectedMode decides which panel is
 * shown. Confirm, Cancel and Escape all record a result and hide the dialog, after which a caller
 * reads getResult and getEnteredKey.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for obtaining a key from the user, either entered directly or queried from a server.
 */
public class KeyEntryDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String encoding;
	private static final String[] strings;

	static {
		// Decodes the class's string table: two encoded blocks, each split into length-prefixed chunks
		String[] decoded = new String[59];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 24;
		// pos starts one before the block, so the first chunk begins at index 0 and takes its
		// length from the initial chunkLength; after it, pos lands on a length character, which
		// the increment at the loop top steps past.
		int pos = -1;
		int xorKey = 101;
		boolean secondPart = false;
		while (true) {
			// An empty block fills all 59 slots with the empty string and ends decoding, so no
			// slot is left null.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with the character's position modulo 7; for example, index 8
				// gives 8 % 7 = 1 and so mask 52, and the character is XORed with the block key
				// combined with that mask.
				switch (index % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 104;
					break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			// count rises by one per chunk across both blocks, so the entries of the second block
			// follow those of the first.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// While data remains, the character at pos gives the length of the next chunk.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The loop ends after the second block; after the first, it restarts on the second
			// block with its own key and first-chunk length.
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 26;
			pos = -1;
			xorKey = 120;
		}
		strings = decoded;
		encoding = strings[49];
	}
	
	public int getResult() {
		return result;
	}

	public String getEnteredKey() {
		return enteredKey;
	}

	/**
	 * Holds the key text field; confirm reads its text in ENTER_KEY mode.
	 */
	JTextField getEnteredKey;
	/**
	 * Stays null until updateVisibility or the combo box listener copies the current selection in.
	 */
	private KeySource selectedMode = null;
	/**
	 * Starts as CANCEL_OPTION, so the result reads as cancelled unless confirm runs.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	
	private String enteredKey = "";
	/**
	 * Shared with the Escape binding, so Escape and the Cancel button end the same way.
	 */
	ActionListener cancelListener = event -> cancel();
	
	/**
	 * Blocks input to the other windows of the application while it is shown.
	 */
	public KeyEntryDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		configure(parent);
		buildLayout();
		updateVisibility();
		
	}
	
	private void configure(Window parent) {
		setResizable(false);
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape triggers cancel from any component in the focused window, not only from a button.
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		BufferedImage icon = IconLoader.loadImage(strings[25]);
		
		// The icon is applied only when the image could be loaded; otherwise the default window
		// icon stays.
		if(icon != null) {
			setIconImage(icon);
		}
		addWindowListener(new WindowCloseHandler(this));
		setTitle(Messages.get(strings[36]));
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("", strings[53], strings[43]));
		bannerPanel = new BannerPanel();
	    getContentPane().add(bannerPanel, strings[33]);
		setLocationRelativeTo(parent);
		pack();
	}
	private JPanel modePanel;
	private BannerPanel bannerPanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel enterKeyPanel;
	private JPanel queryServerPanel;
	
	private JComboBox<KeySource> modeBox;
	
	private void buildLayout() {
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(mainPanel, strings[17]);
		mainPanel.setLayout(new MigLayout("", strings[57], strings[44]));
		
		buildModePanel();
		buildButtonPanel();
		getContentPane().add(buttonPanel, strings[58]);
		// Enter then triggers confirmButton, but only while updateVisibility or other code leaves
		// it enabled.
		getRootPane().setDefaultButton(confirmButton);
	}
	
	private void buildModePanel() {
		modePanel = new JPanel();
		mainPanel.add(modePanel, strings[13]);
		modePanel.setLayout(new MigLayout(strings[29], strings[52], strings[28]));
		
		JLabel label = new JLabel(Messages.get(strings[7]));
		modePanel.add(label, strings[23]);
		
		modeBox = new  JComboBox<KeySource>();
		// Each selection change stores the new mode and rebuilds panel visibility.
		modeBox.addActionListener(event -> {
		 	selectedMode = (KeySource) modeBox.getSelectedItem();
		 	updateVisibility();
		 });
		// A DefaultComboBoxModel built from a non-empty array selects its first element, so
		// modeBox already has a selection when the constructor calls updateVisibility.
		modeBox.setModel(new DefaultComboBoxModel<KeySource>(KeySource.values()));
		
		modePanel.add(modeBox, strings[5]);
		
		buildEnterKeyPanel();
		mainPanel.add(enterKeyPanel, strings[30]);
		
		buildQueryPanel();
		mainPanel.add(queryServerPanel, strings[10]);
	}
	
	private void buildEnterKeyPanel() {
		enterKeyPanel = new JPanel();
		enterKeyPanel.setLayout(new MigLayout("", strings[50], strings[15]));
		
		JLabel label = new JLabel(Messages.get(strings[46]));
		enterKeyPanel.add(label, strings[16]);
		
		getEnteredKey = new JTextField();
		getEnteredKey.addFocusListener(new TextFieldFocusHandler(this));
		getEnteredKey.getDocument().addDocumentListener(new TextChangeListener(this));
		getEnteredKey.setHorizontalAlignment(SwingConstants.CENTER);
		getEnteredKey.setText(strings[24]);
		getEnteredKey.setFont(new Font(strings[42], Font.PLAIN, 11));
		enterKeyPanel.add(getEnteredKey, strings[21]);
		getEnteredKey.setColumns(10);
	}
	
	private void buildQueryPanel() {
		queryServerPanel = new JPanel();
		queryServerPanel.setLayout(new MigLayout("", strings[34], strings[37]));
		
		JLabel label = new JLabel(Messages.get(strings[27]));
		queryServerPanel.add(label, strings[32]);
		
		serverField = new JTextField();
		queryServerPanel.add(serverField, strings[22]);
		serverField.setColumns(10);
		
		JLabel label_1 = new JLabel(strings[6]);
		queryServerPanel.add(label_1, strings[47]);
		
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(strings[45]);
		portField.setColumns(10);
		queryServerPanel.add(portField, strings[18]);
		
		JLabel label_2 = new JLabel(Messages.get(strings[1]));
		queryServerPanel.add(label_2, strings[2]);
		
		JLabel label_3 = new JLabel(Messages.get(strings[4]));
		queryServerPanel.add(label_3, strings[8]);
		
		// The two combo boxes start empty and are not kept in fields, so nothing else in this
		// class reads them.
		JComboBox<?> comboBox_1 = new JComboBox<Object>();
		queryServerPanel.add(comboBox_1, strings[55]);
		
		JLabel label_4 = new JLabel(Messages.get(strings[35]));
		queryServerPanel.add(label_4, strings[0]);
		
		JComboBox<?> comboBox_2 = new JComboBox<Object>();
		queryServerPanel.add(comboBox_2, strings[19]);
	}
	
	private void buildButtonPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings[14], strings[56], strings[12]));
		
		JPanel innerPanel = new JPanel();
		buttonPanel.add(innerPanel, strings[26]);
		innerPanel.setLayout(new MigLayout(strings[14], strings[54], strings[3]));
		
		String iconPath = strings[48];
		
		JButton cancelButton = new JButton(Messages.get(strings[20]));
		cancelButton.setActionCommand(strings[41]);
		cancelButton.setIcon(IconLoader.loadIcon(iconPath, strings[39], 16));
		cancelButton.addActionListener(event -> {
		    cancel();
		});
		innerPanel.add(cancelButton, strings[11]);
		
		confirmButton = new JButton(Messages.get(strings[31]));
		confirmButton.setFont(new Font(strings[40], Font.BOLD, 11));
		confirmButton.setActionCommand(strings[51]);
		confirmButton.setIcon(IconLoader.loadIcon(iconPath, strings[9], 16));
		confirmButton.addActionListener(event -> {
		    confirm();
		});
		innerPanel.add(confirmButton, strings[38]);
	}
	JButton confirmButton;
	private JTextField serverField;
	private JTextField portField;
	
	

	/**
	 * Hides both mode panels and then shows only the one matching selectedMode; with any other
	 * value both stay hidden.
	 */
	private void updateVisibility() {
		enterKeyPanel.setVisible(false);
		queryServerPanel.setVisible(false);
		modePanel.setVisible(true);
		if(selectedMode == null) {
			selectedMode = (KeySource) modeBox.getSelectedItem();
		}
		// Each mode change leaves Confirm disabled.
		confirmButton.setEnabled(false);
		enterKeyPanel.setVisible(selectedMode == KeySource.ENTER_KEY);
		queryServerPanel.setVisible(selectedMode == KeySource.QUERY_SERVER);
		
		// In query mode every child of the panel, including labels, fields and combo boxes, is
		// disabled, so the panel shows but cannot be edited.
		if(selectedMode == KeySource.QUERY_SERVER) {
			for(Component c : queryServerPanel.getComponents()) {
				c.setEnabled(false);
			}
		}
		// Re-packs so the window fits whichever panel is now visible.
		pack();
	}
	
	/**
	 * Copies the typed key only in ENTER_KEY mode; in other modes enteredKey keeps its earlier
	 * value, which is "" at first.
	 */
	private void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
		
		if(selectedMode == KeySource.ENTER_KEY) {
			enteredKey = getEnteredKey.getText();
		}
		
	}
	
	/**
	 * Leaves enteredKey untouched; only result and visibility change.
	 */
	final void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
}
