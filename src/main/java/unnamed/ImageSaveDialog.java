package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler {

	private final JPanel mainPanel = new JPanel();

	private final ButtonGroup formatGroup = new ButtonGroup();

	private PathSelectorPanel directoryField;

	private ScreenshotDialog owner;

	private AppContext appContext;

	public ImageSaveDialog(ScreenshotDialog owner, BufferedImage image, AppContext appContext) {
		super(owner);
		int mode = ModeFlags.current();
		this.appContext = appContext;
		this.owner = owner;
		setModal(true);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		rootPane.registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, texts[17]);
		mainPanel.setLayout(new MigLayout("", texts[9], texts[11]));
		{
			JPanel panel_1 = new JPanel();
			directoryField = new PathSelectorPanel(panel_1, null, null, texts[6], texts[5], texts[8], false, false, true);
			mainPanel.add(directoryField, texts[4]);
		}
		{
			JPanel panel_2 = new JPanel();
			panel_2.setBorder(new LineBorder(Color.LIGHT_GRAY));
			mainPanel.add(panel_2, texts[1]);
			panel_2.setLayout(new MigLayout("", texts[2], texts[3]));
			{
				JLabel lblImageFormat = new JLabel(texts[16]);
				panel_2.add(lblImageFormat, texts[13]);
			}
			{
				JRadioButton rdbtnPng = new JRadioButton(ImageFormat.PNG.toString());
				rdbtnPng.setActionCommand(ImageFormat.PNG.toString());
				formatGroup.add(rdbtnPng);
				rdbtnPng.setSelected(true);
				panel_2.add(rdbtnPng, texts[15]);
			}
			{
				JRadioButton rdbtnJpg = new JRadioButton(ImageFormat.JPG.toString());
				rdbtnJpg.setActionCommand(ImageFormat.JPG.toString());
				formatGroup.add(rdbtnJpg);
				panel_2.add(rdbtnJpg, texts[0]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, texts[14]);
			{
				JButton cancelButton = new JButton(texts[7]);
				cancelButton.addActionListener(e -> setVisible(false));
				buttonPane.add(cancelButton);
			}
			{
				JButton saveButton = new JButton(texts[18]);
				saveButton.addActionListener(e -> {
					ImageFormat format = ImageFormat.fromString(formatGroup.getSelection().getActionCommand());
					Path dir = directoryField.getPath();
					File destination = dir.toFile();
					if (destination.isDirectory()) {
						int k = 0;
						String sk = (k != 0 ) ? (""+k) : "";
						do {
							String extension = format.getExtension();
							destination = dir.resolve(texts[19]+sk+extension).toFile();
							k++;
							sk = ""+k;
						} while (destination.exists());
					}
					saveImage(image, destination, format);
				});
				buttonPane.add(saveButton);
				getRootPane().setDefaultButton(saveButton);
			}
		}
		if (mode != 0) {
			ModeMarker.apply(new ModeMarker[5]);
		}
	}

	ActionListener closeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	};

	/*
	 * (non-Javadoc)
	 * @see unnamed.KeyHandler#acceptKey(java.awt.event.KeyEvent)
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	public void saveImage(BufferedImage image, File destination, ImageFormat format) {
		boolean ok = ImageUtil.write(image, destination, format);
		if (!ok) {
			Log.logger.error(texts[12]);
			JOptionPane.showMessageDialog(this, texts[12], "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		owner.setSavedDir(destination.toPath());
		owner.hideDialog();
		setVisible(false);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		int mode = ModeFlags.current();
		if (visible) {
			setLocationRelativeTo(owner);
			appContext.register(this);
			if (mode != 0)
				appContext.unregister(this);
		} else
			appContext.unregister(this);
		super.setVisible(visible);
	}

	/**
	 * Close the dialog
	 */
	private void close() {
		setVisible(false);
	}

	private static final String[] texts;
	protected final static String decodedText;
	// Decodes the string table from two length-prefixed blocks
	static {
		String[] values = new String[20];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\r';
		int position = -1;
		int key = 31;
		boolean lastBlock = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(values, ""); break; }
			position++;
			char[] data = encoded.substring(position, position + partLength).toCharArray();
			int step = 0;
			do {
				int shift;
				switch (step % 7) {
					case 0:
						shift = 57;
						break;
					case 1:
						shift = 105;
						break;
					case 2:
						shift = 67;
						break;
					case 3:
						shift = 113;
						break;
					case 4:
						shift = 81;
						break;
					case 5:
						shift = 110;
						break;
					default:
						shift = 47;
						break;
				}
				data[step] = (char) (data[step] ^ (key ^ shift));
				step++;
			} while (step < data.length);
			values[count++] = new String(data).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0004';
			position = -1;
			key = 29;
			lastBlock = true;
		}
		texts = values;
		decodedText = texts[10];
	}
}
