/*
 * Builds a modal, non-resizable utility dialog that asks for a password and returns it once the
 * dialog closes. promptPassword centres the dialog on its owner and blocks in setVisible until
 * close() hides and disposes it, then reads the field. Enter in the field and the OK button close
 * and keep the text, while Cancel and Escape clear the field first, so the caller gets an empty
 * string. A change listener trims the input to maxLength characters, and labels, fonts, icon names
 * and layout constraints are read from the strings table built in the static initializer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	JPasswordField passwordField;
	private Component owner;
	/**
	 * Upper bound enforced by limitLength; for example, pasting 12 characters leaves only the
	 * first 8.
	 */
	private int maxLength = 8;
	private final char echoChar = '•';

	/**
	 * Builds a new String from the field's char array on each call; after Cancel or Escape it is
	 * empty because the field was cleared before closing.
	 */
	public String getPassword() {
		return String.valueOf(passwordField.getPassword());
	}

	/**
	 * Standalone demo that opens the dialog without an owner, shows the entered value in a message
	 * box and logs any exception at debug level.
	 */
	public static void main(String[] args) {
		try {
			var dialog = new PasswordDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String password = dialog.promptPassword();
			JOptionPane.showMessageDialog(null, strings[20] + password, strings[27],
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	ActionListener escapeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Clearing before closing makes Escape return an empty password, the same as Cancel.
			passwordField.setText("");
			close();
		}
	};

	public PasswordDialog(Window owner) {
		// APPLICATION_MODAL is what makes setVisible(true) in promptPassword block until close()
		// runs.
		super(owner, ModalityType.APPLICATION_MODAL);
		setTitle(strings[19]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.owner = owner;
		setType(Type.UTILITY);
		setResizable(false);

		// When the user presses the escape key on the dialog, close
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child component has focus.
		getRootPane().registerKeyboardAction(escapeAction, escapeStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new WindowCloseListener(this));

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[3]);
		contentPanel.setLayout(new MigLayout("", strings[10], strings[13]));

		JLabel iconLabel = new JLabel("");
		iconLabel.setIcon(IconLoader.load(strings[25], strings[21], 24));
		contentPanel.add(iconLabel, strings[22]);

		JLabel lblEnterYourPassword = new JLabel(strings[28]);
		lblEnterYourPassword
				.setFont(new Font(strings[17], Font.BOLD, 16));
		contentPanel.add(lblEnterYourPassword, strings[12]);

		JButton btnCreatePassword = new JButton("");
		btnCreatePassword.addMouseListener(new ButtonMouseListener(this));
		contentPanel.add(btnCreatePassword, strings[33]);
		btnCreatePassword.setContentAreaFilled(false);
		btnCreatePassword.setBorder(null);
		btnCreatePassword.setIcon(IconLoader.load(strings[6], strings[0], 24));
		btnCreatePassword.setPressedIcon(IconLoader.load(strings[6], strings[26], 24));

		JPanel PassPanel = new JPanel();
		contentPanel.add(PassPanel, strings[4]);
		PassPanel.setLayout(new MigLayout(strings[16], strings[24], strings[31]));

		passwordField = new JPasswordField();
		passwordField.setEchoChar(echoChar);
		passwordField.setText("");
		// Enter typed in the field fires this action and closes the dialog, keeping the typed
		// text.
		passwordField.addActionListener((e) -> {
			close();
		});
		passwordField.setHorizontalAlignment(JTextField.CENTER);
		passwordField
				.setFont(new Font(strings[1], Font.BOLD, 40));
		passwordField.setText("");
		Borders.addChangeListener(passwordField,
				this::limitLength);
		PassPanel.add(passwordField,
				strings[9]);
		passwordField.setColumns(10);

		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[7]);
		buttonPane.setLayout(new MigLayout("", strings[5],
				strings[30]));
		{
			JButton cancelButton = new JButton(strings[15]);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					passwordField.setText("");
					close();
				}
			});
			cancelButton.setActionCommand(strings[29]);
			cancelButton.setIcon(IconLoader.load(strings[6],
					strings[11], 16));
			buttonPane.add(cancelButton, strings[32]);
		}
		{
			JButton okButton = new JButton(strings[2]);
			okButton.addActionListener(e -> {
				close();
			});
			okButton.setFont(new Font(strings[18],
					Font.BOLD, 14));
			okButton.setActionCommand(strings[14]);
			okButton.setIcon(IconLoader.load(strings[6],
					strings[8], 16));
			buttonPane.add(okButton, strings[23]);
			// Makes OK the target for Enter when focus is on a component that does not consume
			// Enter itself.
			getRootPane().setDefaultButton(okButton);
		}
		passwordField.setText("");
		pack();
		if (MarkerState.getCurrent() == null) {
			Helper.setFlags(new int[3]);
		}
	}

	/**
	 * Truncates text longer than maxLength to its first maxLength characters; the change caused by
	 * that setText reaches this method again and returns early, because the length then equals
	 * maxLength.
	 */
	private void limitLength(ChangeEvent e) {

		JTextField textField = (JTextField) e.getSource();
		if (textField == null)
			return;

		String input = textField.getText();
		if (input.length() <= maxLength) {
			return;
		}

		textField.setText(input.substring(0, maxLength));
		return;
	}

	public String promptPassword() {
		// Runs after pack() has sized the dialog, so centring uses the final size.
		setLocationRelativeTo(owner);
		setVisible(true);
		return getPassword();
	}

	final void close() {
		// Hiding the dialog ends the modal wait in promptPassword, and dispose then releases the
		// window's native resources.
		setVisible(false);
		dispose();
	}

	private static final String[] strings;

	static {
		// Holds 34 entries, filled in order from two packed blocks, each unmasked with its own
		// key.
		var decoded = new String[34];
		var count = 0;
		var packed = "";
		var packedLength = "".length();
		var partLength = '\f';
		var offset = -1;
		var key = 4;
		var secondBlock = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			// Steps past the length character that precedes each part, or past the start position
			// for the first part.
			offset++;
			var chars = packed.substring(offset, offset + partLength).toCharArray();
			var index = 0;
			// each character is masked with the key and a seven-step pattern
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 115;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After each part, the character that follows it gives the next part's length; once
			// the first block is used up, the code below switches to the second block with key 35
			// and a first part length of 13.
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondBlock)
				break;
			packed = "";
			packedLength = "".length();
			partLength = '\r';
			offset = -1;
			key = 35;
			secondBlock = true;
		}
		strings = decoded;

	}

}
