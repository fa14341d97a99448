package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane messageArea;
	
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MessageFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);
		{
			messageArea = new JTextPane();
			messageArea.setContentType(texts[5]);
			messageArea.setEditable(false);
			messageArea.setOpaque(false);
			contentPanel.add(messageArea, texts[1]);
			{
				JTextArea textArea = new JTextArea();
				contentPanel.add(textArea, texts[0]);
			}
			{
				JButton okButton = new JButton(texts[3]);
				okButton.addActionListener(new CloseActionListener(this));
				contentPanel.add(okButton, texts[6]);
			}
		}
	}
	
	public void setMessage(final String message) {
		messageArea.setMaximumSize(new Dimension(100, 50));
		messageArea.setText(texts[4] + message + texts[2]);
		
	}
	private static final String[] texts;

	// Decodes the string table
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 83;
		boolean lastTable = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 103;
					break;
				default:
					mask = 122;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastTable) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			position = -1;
			key = 107;
			lastTable = true;
		}
		texts = decoded;
	}
}
