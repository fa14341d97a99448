package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextViewerDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

	private ActionListener closeListener = event -> dispose();
	private JTextArea textArea;
	private JScrollPane scrollPane;

	public TextViewerDialog(Window parent, String title, String fileName, String text) {
		super(parent, ModalityType.MODELESS);
		this.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		if (CollectionUtil.isEmpty(title)) {
			title = strings[26];
		}
		this.setTitle(title);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(this.closeListener, stroke, 2);
		Image image = Toolkit.getDefaultToolkit().getImage(KeyEntryDialog.class.getResource(strings[11]));
		this.setIconImage(image);

		this.getContentPane().setLayout(new MigLayout(strings[3], strings[23], strings[9]));

		// title panel
		JPanel titlePanel = new JPanel();
		this.getContentPane().add(titlePanel, strings[13]);
		titlePanel.setLayout(new MigLayout("", strings[27], strings[2]));

		JLabel headerLabel = new JLabel(strings[1]);
		headerLabel.setFont(new Font(strings[0], Font.BOLD, 12));
		headerLabel.setText(strings[6] + fileName);
		titlePanel.add(headerLabel, strings[14]);

		// content panel
		this.scrollPane = new JScrollPane();
		this.getContentPane().add(this.scrollPane, strings[21]);

		this.textArea = new JTextArea();
		this.textArea.setLineWrap(true);
		this.textArea.setEditable(false);
		this.textArea.setText(text);
		this.scrollPane.setViewportView(this.textArea);

		this.addActionButtons(text);

		// make sure its at top
		this.scrollToTop();
		// determine preferred and minimum dimension
		this.setMinimumSize(new Dimension(800, 600));
		this.setPreferredSize(new Dimension(100, 800));
		this.setLocationRelativeTo(parent);
	}

	private void addActionButtons(String text) {
		boolean doDebug = DebugFlags.isEnabled();
		JPanel bottomPanel = new JPanel();
		this.getContentPane().add(bottomPanel, strings[7]);
		bottomPanel.setLayout(new MigLayout(strings[4], strings[19], strings[8]));

		JButton btnCopy = new JButton(Messages.get(strings[24]));
		bottomPanel.add(btnCopy, strings[10]);
		btnCopy.setToolTipText(strings[15]);

		// copy text if possible to clipboard
		btnCopy.addActionListener(event -> {
			try {
				StringSelection stringSelection = new StringSelection(text);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
			} catch (Exception ex) {
				Log.logger.error(strings[18]);
			}
		});

		JButton btnOpenInEditor = new JButton(Messages.get(strings[17]));
		bottomPanel.add(btnOpenInEditor, strings[22]);
		JButton btnOpenFolder = new JButton(Messages.get(strings[20]));
		bottomPanel.add(btnOpenFolder, strings[5]);
		File[] files = Log.recentFiles(Log.logDirectory, 1);
		if (files.length == 0) {
			btnOpenInEditor.setEnabled(false);
			btnOpenFolder.setEnabled(false);
		}
		if (files.length != 0 || doDebug) {
			btnOpenInEditor.addActionListener(e -> FileHelpers.open(files[0].toPath()));
			btnOpenFolder.addActionListener(e -> FileHelpers.open(files[0].getParentFile().toPath()));
		}

		JButton btnClose = new JButton(Messages.get(strings[16]));
		bottomPanel.add(btnClose, strings[12]);
		btnClose.addActionListener(e -> this.setVisible(false));
	}

	public void scrollToTop() {
		this.textArea.setCaretPosition(0);
	}

	@Override
    public void dispose() {
        AppContext context = AppContext.getInstance();
        if (context != null) {
            context.removeKeyHandler(this);
        }
        super.dispose();
    }

    @Override
    public void setVisible(boolean v) {
        AppContext context = AppContext.getInstance();
        if (context != null) {
            context.addKeyHandler(this);
        }
        super.setVisible(v);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        if (!this.isActive()) {
            return false;
        }
        return true;
    }

	private static final String[] strings;

	static {
		String[] decoded = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int pos = -1;
		// the first packed string is decoded with key 6, the second one with key 59
		int key = 6;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 18;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
			} else if (key == 6) {
				packed = "";
				packedLength = "".length();
				partLength = '\f';
				pos = -1;
				key = 59;
			} else {
				break;
			}
		}
		strings = decoded;
		decodedText = strings[25];
	}

	private static final String decodedText;
}
