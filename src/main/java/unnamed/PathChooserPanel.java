/*
 * Builds a Swing panel for entering a file path, with a text field, a status icon label, a browse
 * button that opens a file chooser, and a popup menu on the inner panel. Typing and browsing both
 * end in update, which checks the field through validatePath, which sets the icon, tooltip and
 * text colour and reports validity. update then recomputes the stored value as field text plus
 * suffix and notifies every registered PathListener. The initialized and updating flags keep
 * update inert until construction finishes and while a call is already running. Labels, icon names
 * and layout constraints come from a string table filled in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	/**
	 * Told through onBrowse each time the browse button is pressed, before the chooser opens.
	 */
	private AppContext browseHandler;
	/**
	 * Only tested for null: with no validator, update does nothing at all.
	 */
	private AppSession validator;
	/**
	 * Stays false until the constructor has built every component, so update cannot touch a
	 * missing field.
	 */
	private boolean initialized = false;
	/**
	 * Blocks re-entry, so a listener that calls setValue from pathChanged does not recurse into
	 * update.
	 */
	private boolean updating=false;
	private JTextField pathField;
	private JButton browseButton;
	private String currentPath;
	private JLabel statusIconLabel;
	private boolean mustExist;
	/**
	 * Set by update, not by typing: field text plus suffix when valid, otherwise empty unless the
	 * selector mode is 0.
	 */
	private String value = "";
	private String suffix = "";
	private String title = "";
	private String tooltip = "";
	private final EventListenerList listenerList = new EventListenerList();

	public String getValue() {
		return this.value;
	}

	/**
	 * The stored path is replaced at once by update's result when update runs, so with suffix ".x"
	 * and a valid field, setValue("/tmp/a") leaves getValue returning "/tmp/a.x".
	 */
	public void setValue(String path) {
		this.value = path;
		this.pathField.setText(this.value);
		update();
	}

	public void addValueListener(PathListener l) {
		listenerList.add(PathListener.class, l);
	}

	public void removeValueListener(PathListener l) {
		listenerList.remove(PathListener.class, l);
	}

	public PathListener[] getValueListeners() {
		return listenerList.getListeners(PathListener.class);
	}

	private JLabel label;
	private JPopupMenu popupMenu;
	private JMenuItem secondItem;
	private JMenuItem thirdItem;
	private JMenuItem firstItem;

	/**
	 * The dialog is the parent of the file chooser and gets focus back afterwards; any exception
	 * while building is logged and the panel is left as far as it got.
	 */
	public PathChooserPanel(final JDialog dialog, AppContext browseHandler, AppSession validator,String title, String suffix, String tip, boolean mustExist) {
		try {
			panel = new JPanel();
			this.validator = validator;
			this.browseHandler = browseHandler;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tip;
			this.mustExist = mustExist;
			setLayout(new MigLayout(strings[14], strings[25], strings[19]));
			setPreferredSize(new Dimension(425, 57));
			if (!this.title.equals(""))
			{
				panel.setBorder(new TitledBorder(null, this.title,4,2, null, null));
			}

			popupMenu = new JPopupMenu();
			addPopup(panel, popupMenu);

			firstItem = new JMenuItem(strings[26]);
			popupMenu.add(firstItem);

			secondItem = new JMenuItem(strings[2]);
			popupMenu.add(secondItem);

			thirdItem = new JMenuItem(strings[30]);
			popupMenu.add(thirdItem);

			panel.setLayout(new MigLayout("", strings[6], strings[18]));
			add(panel, strings[10]);


			label = new JLabel(strings[3]);
			panel.add(label, strings[11]);

			statusIconLabel = new JLabel(strings[21]);
			panel.add(statusIconLabel, strings[7]);

			pathField = new JTextField();
			panel.add(pathField, strings[28]);
			pathField.setColumns(10);

			KeyListener pathFieldKeyListener = new PathKeyListener(this);
			pathField.addKeyListener(pathFieldKeyListener);

			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(strings[8], Font.PLAIN, 11));
			pathField.setColumns(10);

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.getIcon(strings[20], strings[29], 16));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			panel.add(browseButton, strings[27]);

			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					PathChooserPanel.this.browseHandler.onBrowse();
					// A relative path in the field is resolved against the working directory, and
					// that resolved file seeds both the chooser's starting directory and its
					// selection.
					final File file = new File(pathField.getText());
					int selection = -1;
					final FileChooser fileChooser = new FileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setCurrentDirectory(file.getAbsoluteFile());
					fileChooser.setSelectedFile(file.getAbsoluteFile());
					fileChooser.setDialogTitle(Localizer.translate(strings[1]));
					fileChooser.setApproveButtonText(Localizer.translate(strings[0]));

					selection = fileChooser.showOpenDialog(dialog);
					dialog.requestFocus();
					switch (selection) {
					case JFileChooser.APPROVE_OPTION:
						if (fileChooser.getSelectedFile() != null) {
							// If the chosen file does not exist, the field gets its parent
							// directory instead, so a typed /data/new.txt that is absent becomes
							// /data.
							File f = (fileChooser.getSelectedFile().exists()?fileChooser.getSelectedFile():new File(fileChooser.getSelectedFile().getParent()));
							pathField.setText(f.getAbsolutePath());
						}
						break;
					case JFileChooser.CANCEL_OPTION:
					case JFileChooser.ERROR_OPTION:
					default:
						break;
					}
					fileChooser.removeAll();
					// Runs after cancel and error too, so listeners are notified even when the
					// field did not change.
					update();
				}
			});
			// Set before the closing update so that call really validates the initial empty field.
			this.initialized  = true;
			Borders.decorate(panel,popupMenu);
			update();

		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * Returns TRUE or FALSE from the two checked branches and null when the location is not
	 * writable or an exception occurs before a result is set; the label's text is always cleared
	 * and its icon and tooltip reflect the outcome.
	 */
	public static Boolean validatePath(JTextField textField,JLabel label,String path,String suffix,boolean mustExist) {
		final int level = PathSelectorPanel.modeMarker();
		Boolean bool = null;
		try {
			String str = path;
			boolean checkSuffix = true;
			if (str.equals("")) {
				str=textField.getText();
				// a path taken from the field only gets the suffix check when it ended with a separator and the level is set
				if (str.endsWith(File.separator))
				{
					// With separator "/", a field reading "/a/b/" becomes "/a/b".
					str = str.substring(0, str.lastIndexOf(File.separator));
					checkSuffix = level != 0;
				}
				else
				{
					checkSuffix = false;
				}
			}
			// A missing file that already ends in the suffix is judged by its parent directory, so
			// a missing "/out/report.csv" with suffix ".csv" checks "/out".
			if (checkSuffix && !new File(str).exists() && str.endsWith(suffix))
			{
				str = new File(str).getAbsoluteFile().getParent();
			}
			String icon="";
			String tooltip="";

			File f = new File(str);
			label.setText("");
			// When the file must exist, only the field text matters and the adjusted path is not
			// consulted.
			if (mustExist)
			{
				if (new File (textField.getText()).exists())
				{
					icon = strings[12];
					tooltip=Localizer.translate(strings[16]);
					textField.setForeground(Color.BLACK);
					bool=true;
				}
				else
				{
					icon = strings[17];
					tooltip =Localizer.translate(strings[23]);
					textField.setForeground(Color.RED);
					bool=false;
				}
			}
			else if (f.canWrite()) {
				if (new File (textField.getText()).exists())
				{
					icon=strings[13];
					tooltip=Localizer.translate(strings[4]);
					textField.setForeground(Color.BLACK);
					bool=true;
				}
				else
				{
					icon=strings[15];
					tooltip= Localizer.translate(strings[5]);
					textField.setForeground(Palette.WARNING);
					bool=false;
				}

			} else {
				// Unwritable location: the result stays null, which update treats like FALSE.
				icon=strings[9];
				tooltip = Localizer.translate(strings[24]);
				textField.setForeground(Color.RED);
			}
			label.setIcon(IconLoader.getIcon("", icon,16));
			label.setToolTipText(tooltip);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return bool;

	}

	/**
	 * Reads the field, validates it with an empty path so validatePath takes the field text,
	 * derives value, then fires one PathEvent to the listeners.
	 */
	final void update() {
		final int mode= PathSelectorPanel.getMode();
		try {
			if (validator != null && initialized && !updating) {
				updating = true;
				Boolean bool=false;
					currentPath = pathField.getText();
					bool= validatePath(pathField,statusIconLabel,currentPath,"",mustExist);
					// Invalid input keeps the path only in mode 0, so field "/x" with suffix
					// ".bin" gives "/x.bin" in mode 0 and "" otherwise.
					if (bool == null || bool == false) {
						this.value = "";
						if (mode == 0)
							this.value=currentPath+suffix;
					}
					else
						this.value=currentPath+suffix;
				pathField.setToolTipText(pathField.getText());
				// One event is created lazily and shared by all listeners; with no listeners none
				// is built.
				PathEvent e=null;
				for (PathListener listener : getValueListeners()) {
					if (e==null)
						e = new PathEvent(this);
					listener.pathChanged(e);
				}
				updating=false;
			}
		} catch (Exception e) {
			Log.logger.error(strings[22]+e.getMessage());
		}
		// Reset again outside the try so an exception thrown mid-update cannot leave the guard
		// stuck on.
		updating=false;
	}
	/**
	 * The mouse handling for showing the menu lives in PopupTrigger, which receives the menu.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new PopupTrigger(popup));
	}

	private static final String[] strings;
	// string table, decoded once at class load
	static {
	    // Thirty-one slots, addressed by fixed index from the constructor, validatePath and
	    // update.
	    String[] decoded = new String[31];
	    int count = 0;
	    String data = "";
	    int dataLength = data.length();
	    // Only the first segment's length is fixed here; each later length is the character just
	    // after the previous segment.
	    char partLength = '\u0017';
	    int position = -1;
	    int key = 92;
	    boolean secondBlock = false;

	    while (true) {
	        if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
	        position++;
	        char[] chars = data.substring(position, position + partLength).toCharArray();
	        int index = 0;
	        do {
	            int mask;
	            switch (index % 7) {
	            case 0:
	                mask = 12;
	                break;
	            case 1:
	                mask = 83;
	                break;
	            case 2:
	                mask = 93;
	                break;
	            case 3:
	                mask = 47;
	                break;
	            case 4:
	                mask = 10;
	                break;
	            case 5:
	                mask = 71;
	                break;
	            default:
	                mask = 58;
	                break;
	            }
	            // Each character is XORed with key ^ mask, the mask cycling over seven values by
	            // position within the segment.
	            chars[index] = (char) (chars[index] ^ (key ^ mask));
	            index++;
	        } while (index < chars.length);

	        decoded[count++] = new String(chars).intern();

	        // Skips past the segment; while data remains, the character there gives the next
	        // segment's length.
	        if ((position += partLength) < dataLength) {
	            partLength = data.charAt(position);
	            continue;
	        }
	        if (secondBlock) {
	            break;
	        }
	        // When the first block is used up, decoding restarts on a second block with its own
	        // key and first length; finishing that block ends the loop.
	        data = "";
	        dataLength = data.length();
	        partLength = '\n';
	        position = -1;
	        key = 13;
	        secondBlock = true;
	    }
	    strings = decoded;
	}
}
