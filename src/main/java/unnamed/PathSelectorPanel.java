/*
 * A Swing panel that lets the user choose a path as an application location, a project location,
 * or a custom location typed in or picked with a file chooser. Radio-button actions, the browse
 * button and typed edits all end in refresh(), which rebuilds the field text, validates it through
 * validateField, stores the resulting Path and notifies the registered DataListeners. Typed edits
 * first pass through onChanged, which runs the registered PathTransformers and writes back any
 * changed path. Listeners and transformers share the inherited listenerList. Every layout
 * constraint, label key and icon name comes from the STRINGS table that the static initializer
 * builds when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathSelectorPanel extends JPanel {
	private static final String COLUMN_CONSTRAINTS;
	private static final String LAYOUT_CONSTRAINTS;
	private static final long serialVersionUID = 1L;
	public static final int DELAY_MILLIS = 2000;
	private boolean locationTypesVisible;
	private Component dialogOwner;
	private JPanel outerPanel;
	/**
	 * Set only at the end of construction, so refresh calls fired while the components are still
	 * being built return without doing anything.
	 */
	private boolean initialized;
	/**
	 * Guards refresh against re-entry, since its own pathField.setText calls can fire the field's
	 * listeners and call back into refresh.
	 */
	private boolean refreshing;
	private JPanel innerPanel;
	private JPanel locationTypePanel;
	private File applicationDir;
	private File projectDir;
	private JRadioButton applicationButton;
	private JRadioButton projectButton;
	JRadioButton customButton;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup buttonGroup;
	private String basePath;
	private JPanel pathPanel;
	private JLabel statusLabel;
	private boolean mustExist;
	private boolean writable;
	private static String okIcon;
	private static String warningIcon;
	private static String errorIcon;
	/**
	 * True when the last refresh stored a path built from a base directory and suffix, false when
	 * it fell back to FileHelpers.DEFAULT_PATH; onChanged uses it to choose between the stored
	 * path and the raw field text.
	 */
	private boolean relative;
	private Path path;
	private String subPath;
	private String title;
	private String toolTips;
	private JLabel headerLabel;
	/**
	 * Last custom text, restored into the field when the custom button is chosen again, so
	 * switching to another location type and back keeps what the user typed.
	 */
	private String customPath;
	/**
	 * Set by refresh only while the application button is selected; getLocationType compares the
	 * field text against it, so before the first such refresh it is null and never matches.
	 */
	private String applicationPath;
	private String projectPath;
	private boolean appendSubPath;
	private JLabel pathTypeLabel;
	public TitledBorder border;
	/**
	 * Shared by all instances; the static initializer sets it to 51 when the class loads, and
	 * setPathText may change it.
	 */
	private static int mode;
	private static final String[] STRINGS;

	/**
	 * A null applicationDir or projectDir leaves that base directory unset, and refresh
	 * dereferences it when the matching button is selected. An empty titleIn creates no border,
	 * which also leaves border null.
	 */
	public PathSelectorPanel(Component dialogOwner, String applicationDir,
			String projectDir, String titleIn, String subPathIn, String toolTips,
			boolean includeApplication, boolean mustExist, boolean writable) {
		this.locationTypesVisible = false;
		this.dialogOwner = null;
		this.initialized = false;
		this.refreshing = false;
		this.applicationDir = null;
		this.projectDir = null;
		this.buttonGroup = new ButtonGroup();
		this.path = FileHelpers.DEFAULT_PATH;
		this.subPath = "";
		this.title = "";
		this.toolTips = "";
		this.customPath = "";
		this.projectPath = "";
		this.appendSubPath = false;
		try {
			this.outerPanel = new JPanel();
			if (applicationDir != null) {
				this.applicationDir = new File(applicationDir);
			}
			if (projectDir != null) {
				this.projectDir = new File(projectDir);
			}
			this.dialogOwner = dialogOwner;
			subPath = subPathIn;
			title = titleIn;
			this.toolTips = toolTips;
			this.mustExist = mustExist;
			this.writable = writable;
			setLayout(new MigLayout(STRINGS[3], STRINGS[20], STRINGS[16]));
			setPreferredSize(new Dimension(425, 58));
			// Without a title the outer panel has no border, so showStatus and setTitle skip their
			// border updates.
			if (!titleIn.equals("")) {
				border = new TitledBorder(null, titleIn, TitledBorder.LEADING,
						TitledBorder.TOP, null, null);
				outerPanel.setBorder(border);
			}
			outerPanel.setLayout(new MigLayout(STRINGS[29], STRINGS[27], STRINGS[9]));
			add(outerPanel, STRINGS[6]);
			innerPanel = new JPanel();
			outerPanel.add(innerPanel, STRINGS[14]);
			innerPanel.setLayout(new MigLayout(STRINGS[29], STRINGS[27], STRINGS[1]));
			locationTypePanel = new JPanel();
			locationTypePanel.setBorder(null);
			innerPanel.add(locationTypePanel, STRINGS[36]);
			locationTypePanel.setLayout(
					new MigLayout(STRINGS[29], STRINGS[32], STRINGS[9]));
			headerLabel = new JLabel("");
			locationTypePanel.add(headerLabel, STRINGS[33]);
			customButton = new JRadioButton(Localizer.translate(STRINGS[39]));
			customButton.setSelected(true);
			buttonGroup.add(customButton);
			customButton.addActionListener(e -> {
				if (!customPath.equals("")) {
					pathField.setText(customPath);
				}
				refresh();
			});
			customButton.setEnabled(false);
			applicationButton = new JRadioButton(Localizer.translate(STRINGS[7]));
			buttonGroup.add(applicationButton);
			applicationButton.addActionListener(e -> refresh());
			applicationButton.setVisible(includeApplication);
			projectButton = new JRadioButton(Localizer.translate(STRINGS[31]));
			// Both buttons are in one ButtonGroup, so selecting the project button here deselects
			// the custom button; the panel therefore starts in project mode.
			projectButton.setSelected(true);
			buttonGroup.add(projectButton);
			projectButton.addActionListener(e -> refresh());
			locationTypePanel.add(projectButton, STRINGS[30]);
			locationTypePanel.add(applicationButton, STRINGS[12]);
			customButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			locationTypePanel.add(customButton, STRINGS[35]);
			pathTypeLabel = new JLabel(Localizer.translate(STRINGS[8]));
			locationTypePanel.add(pathTypeLabel, STRINGS[17]);
			// locationTypesVisible is false at this point, so the radio buttons start hidden and
			// project mode is chosen by the code above rather than by the user.
			locationTypePanel.setVisible(locationTypesVisible);
			pathPanel = new JPanel();
			innerPanel.add(pathPanel, STRINGS[18]);
			pathPanel.setLayout(
					new MigLayout(STRINGS[29], STRINGS[28], STRINGS[9]));
			statusLabel = new JLabel(STRINGS[19]);
			pathPanel.add(statusLabel, STRINGS[25]);
			pathField = new JTextField();
			pathPanel.add(pathField, STRINGS[15]);
			pathField.setColumns(10);
			// Typed edits go through onChanged so transformers run; the key listener gets a
			// reference to this panel.
			Borders.addChangeListener(pathField, e -> onChanged(e));
			pathField.addKeyListener(new PathKeyListener2(this));
			pathField.setToolTipText(toolTips);
			pathField.setFont(new Font(STRINGS[22], Font.PLAIN, 11));
			pathField.setColumns(10);
			browseButton = new JButton();
			browseButton.setIcon(IconLoader.getIcon(STRINGS[5], STRINGS[4], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);

			pathPanel.add(browseButton, STRINGS[2]);
			// The chooser opens at the current field text, resolved against the working directory
			// when it is relative.
			browseButton.addActionListener(arg0 -> {
				File currentDirectory = new File(pathField.getText());
				FileChooser fileChooser = new FileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				fileChooser.setCurrentDirectory(currentDirectory.getAbsoluteFile());
				fileChooser.setSelectedFile(currentDirectory.getAbsoluteFile());
				fileChooser.setDialogTitle(Localizer.translate(STRINGS[40]));
				fileChooser.setApproveButtonText(Localizer.translate(STRINGS[38]));

				int option = fileChooser.showOpenDialog(dialogOwner);

				// Restore focus to parent window
				if (dialogOwner != null) {
					dialogOwner.requestFocus();
				}

				switch (option) {
				case JFileChooser.APPROVE_OPTION:
					if (fileChooser.getSelectedFile() != null) {
						File currentFile;
						// A chosen name that does not exist yet is replaced by its parent
						// directory, so picking a new file such as /data/new.txt puts /data in the
						// field.
						if (fileChooser.getSelectedFile().exists()) {
							currentFile = fileChooser.getSelectedFile();
						} else {
							currentFile = new File(fileChooser.getSelectedFile()
									.getParent());
						}
						String absolutePathString = currentFile
								.getAbsolutePath();
						pathField.setText(absolutePathString);
						customPath = pathField.getText();
					}
					break;

				default: // cancel
				}
				fileChooser.removeAll();
				fileChooser = null;
				// Cancelling also reaches this point, so every closed chooser switches to custom
				// mode and refreshes, even when the field text did not change.
				if (!customButton.isSelected()) {
					customButton.setSelected(true);
				}
				refresh();

			});
			// Set only after all components exist, so this refresh is the first one that does any
			// work.
			initialized = true;
			refresh();

		} catch (Exception e1) {
			Log.logger.error(e1);
		}
	}
	// End of constructor

	public boolean pathExists() {
		// Answers false when CollectionUtil reports the stored path empty, before asking the file
		// system.
		if (CollectionUtil.isEmpty(getPath())) {
			return false;
		}
		return Files.exists(getPath());
	}

	public boolean isEmptyDirectory() {
		Path myPath = getPath();
		// True only for an existing directory with no entries; a missing path or a regular file
		// gives false.
		if (!CollectionUtil.isEmpty(myPath)) {
			File directory = myPath.toFile();
			if (directory.isDirectory()) {
				if (directory.list().length == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setAppendSubPath(boolean append) {
		appendSubPath = append;
	}

	/**
	 * Only stores the directories; the field and stored path keep their old values until the next
	 * refresh.
	 */
	public void setBaseDirectories(String applicationDir, String projectDir) {
		if (applicationDir != null) {
			this.applicationDir = new File(applicationDir);
		}
		if (projectDir != null) {
			this.projectDir = new File(projectDir);
		}
	}

	public Path getPath() {
		return path;
	}

	@Deprecated
	public void setPathText(String pathIn) {
		// The marker is read before the path changes and is used only when MarkerState has no
		// current value.
		int marker = modeMarker();
		path = Paths.get(pathIn);
		pathField.setText(pathIn);
		refresh();
		if (MarkerState.getCurrent() == null) {
			setMode(marker + 1);
		}
	}

	/**
	 * Writing the field can fire its change listener, and the refresh that follows replaces the
	 * stored path with the one it rebuilds from basePath and suffix.
	 */
	public void setPath(@NotNull Path pathIn) {
		path = pathIn;
		pathField.setText(path.toString());
		refresh();
	}

	public LocationType getLocationType() {
		// Compares the field text with the last paths computed for application and project mode.
		// Text that matches neither, including any hand edit of a computed path, counts as CUSTOM.
		if (pathField.getText().equals(applicationPath)) {
			return LocationType.APPLICATION;
		}
		if (pathField.getText().equals(projectPath)) {
			return LocationType.PROJECT;
		}
		return LocationType.CUSTOM;

	}

	private Path pathFromField() {
		return Paths.get(pathField.getText());
	}

	public void setLocationType(LocationType type) {
		if (type.equals(LocationType.APPLICATION)) {
			applicationButton.setSelected(true);
		} else if (type.equals(LocationType.PROJECT)) {
			projectButton.setSelected(true);
		} else if (type.equals(LocationType.CUSTOM)) {
			customButton.setSelected(true);
		}
	}

	public void addPathListener(DataListener listener) {
		// Listeners and transformers share listenerList but are kept apart by class key, so each
		// get call returns only one kind.
		listenerList.add(DataListener.class, listener);
	}

	public void removePathListener(DataListener listener) {
		listenerList.remove(DataListener.class, listener);

	}

	public void addPathTransformer(PathTransformer transformer) {
		listenerList.add(PathTransformer.class, transformer);
	}

	public void removePathTransformer(PathTransformer transformer) {
		listenerList.remove(PathTransformer.class, transformer);
	}

	public DataListener[] getPathListeners() {
		return listenerList.getListeners(DataListener.class);
	}

	/*
	 * Shows a success or failure icon and tool tip, and sets the border title
	 * and its colour accordingly.
	 */
	public void showStatus(boolean success, String title, String toolTip) {

		// The update is queued on the event dispatch thread, so callers on other threads may use
		// this method; the border only changes when one was created.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {

					String imageName;
					if (success) {
						imageName = okIcon;
					} else {
						imageName = errorIcon;
					}
					statusLabel.setIcon(new ImageIcon(IconResources.toUrl(imageName)));
					statusLabel.setToolTipText(toolTip);
					TitledBorder panelBorder = (TitledBorder) outerPanel.getBorder();
					if (panelBorder != null) {
						Color titleColor;
						if (success) {
							titleColor = Color.GREEN.darker();
						} else {
							titleColor = Color.RED;
						}
						panelBorder.setTitle(title);
						panelBorder.setTitleColor(titleColor);
					}
					outerPanel.validate();
					outerPanel.updateUI();
				} catch (Exception e) {
					Log.logger.error(e);
				}
			}
		});
	}
	/*
	 * This is the field's change listener: it passes a typed-in or selected path
	 * through the transformers and applies the result if it differs.
	 */
	private void onChanged(ChangeEvent e) {
		// After a successful refresh the stored path is used rather than the field text. setPath
		// writes the field and can fire this listener again; that chain stops once the
		// transformers return a path equal to their input.
		Path path = relative ? this.path : pathFromField();
		Path transformedPath = transformPath(path);
		if (!transformedPath.equals(path)) {
			setPath(transformedPath);
		}
	}

	/**
	 * Returns TRUE when the path is usable as it is, FALSE when it is missing, and null when the
	 * parent of the trimmed directory is not writable, or when an exception is caught and logged.
	 * It also colours the field and sets the status icon and tooltip.
	 */
	public static Boolean validateField(JTextField pathField,
			JLabel statusLabel, String parentDirectory, String pathMinusParent,
			boolean mustExist, boolean writable) {
		Boolean bVal = null;
		try {
			// The directory whose parent is checked for write access comes from parentDirectory,
			// or from the field text minus one trailing separator when parentDirectory is empty.
			String trimmedPath = parentDirectory;
			if (trimmedPath.equals("")) {
				trimmedPath = pathField.getText();
				if (trimmedPath.endsWith(File.separator)) {
					trimmedPath = trimmedPath.substring(0,
							trimmedPath.lastIndexOf(File.separator));
				}
			} else {
				File parentDir = new File(trimmedPath);
				if (!parentDir.exists() && pathMinusParent != null) {
					// With an empty suffix this test is false, because every string ends with "".
					// With a non-empty suffix it is true, so a missing parent such as /a/b with
					// suffix /c is cut back to /a.
					if (!pathMinusParent.equals("") || !trimmedPath.endsWith(pathMinusParent)) {
						trimmedPath = trimmedPath.substring(0, trimmedPath.lastIndexOf(File.separator));
					}
				}
			}
			File trimmedDir = new File(trimmedPath);
			String tooltip = "";
			String iconName = "";
			statusLabel.setText("");
			// In must-exist mode only the existence of the full field text counts, and the trimmed
			// directory is ignored.
			if (mustExist) {
				// if path exists, we are ok. If not, it is an error.
				if (new File(pathField.getText()).exists()) {
					// It is ok.
					iconName = okIcon;
					tooltip = Localizer.translate(STRINGS[11]);
					pathField.setForeground(statusLabel.getForeground());
					bVal = true;
				} else {
					iconName = errorIcon;
					tooltip = Localizer.translate(STRINGS[0]);
					pathField.setForeground(Color.RED);
					bVal = false;
				}
			} else {
				// If the containing directory is writable, show ok.
				if (!trimmedDir.toString().equals("")
						&& trimmedDir.getParent() != null
						&& new File(trimmedDir.getParent()).canWrite()) {
					if (new File(pathField.getText()).exists()) {
						// It is ok.
						iconName = okIcon;
						tooltip = Localizer.translate(STRINGS[26]);
						pathField.setForeground(Color.BLACK);
						bVal = true;
					} else {
						// Path does not exist, but its containing directory is writable.
						iconName = warningIcon;
						tooltip = Localizer
								.translate(STRINGS[13]);
						pathField.setForeground(Palette.WARNING);
						bVal = false;
					}
				} else {
					iconName = errorIcon;
					tooltip = Localizer.translate(STRINGS[21]);
					pathField.setForeground(Color.RED);
				}
			}
			statusLabel.setIcon(IconLoader.getIcon(STRINGS[24], iconName, 14));
			statusLabel.setToolTipText(tooltip);
		} catch (Exception e1) {
			Log.logger.error(Log.stackTrace(e1));
		}
		return bVal;
	}

	// This handles changes that can also result from internal activity such as changes
	// to the type of path radio button, and so gets called from the corresponding
	// change listeners. Unlike onChanged, it does not transform the path.
	final void refresh() {
		try {
			// A re-entrant call clears the flag and returns, so the outer call finishes the update
			// on its own.
			if (!initialized || refreshing) {
				refreshing = false;
				return;
			}
			refreshing = true;
			Boolean pathOk = false;
			relative = false;
			applicationButton.setEnabled(true);
			projectButton.setEnabled(true);
			customButton.setEnabled(true);
			String suffix = "";
			String projectTypeDir = "";
			// Example: with subPath /logs, projectDir /work/proj and appending on, the suffix is
			// /logs/proj. Paths are joined by plain string concatenation, so subPath must start
			// with a separator.
			if (appendSubPath) {
				projectTypeDir = subPath + File.separator + projectDir.getName();
			} else {
				projectTypeDir = subPath;
			}
			// Project mode uses subPath alone, without the appended project name.
			if (applicationButton.isSelected()) {
				basePath = applicationDir.getAbsolutePath();
				suffix = projectTypeDir;
				applicationPath = basePath + suffix;
				pathField.setText(applicationPath);
			}
			if (projectButton.isSelected()) {
				basePath = projectDir.getAbsolutePath();
				suffix = subPath;
				projectPath = basePath + suffix;
				pathField.setText(projectPath);
			}
			// Custom button
			if (customButton.isSelected()) {
				customPath = pathField.getText();
				basePath = pathField.getText();
				if (applicationDir != null
						&& basePath.toLowerCase().startsWith(
								applicationDir.getAbsolutePath().toLowerCase())) {
					suffix = basePath.substring(applicationDir.getAbsolutePath()
							.length());
					basePath = applicationDir.getAbsolutePath();
				} else {
					suffix = "";
				}
			}
			pathOk = validateField(pathField, statusLabel, basePath, suffix,
					mustExist, writable);
			// In must-exist mode a FALSE result falls back to DEFAULT_PATH. In the other mode only
			// a null result does, so a missing path with a writable parent is still stored.
			if (mustExist) {
				if (!pathOk) {
					path = FileHelpers.DEFAULT_PATH;
					relative = false;
				} else {
					path = Paths.get(basePath, suffix);
					relative = true;
				}
			} else {
				if (pathOk == null) {
					path = FileHelpers.DEFAULT_PATH;
					relative = false;
				} else {

					path = Paths.get(basePath, suffix);
					relative = true;
				}
			}
			pathField.setToolTipText(pathField.getText());
			DataEvent event = null;
			// The DataEvent is created only when at least one listener exists, and all listeners
			// share it.
			for (DataListener listener : getPathListeners()) {
				if (event == null) {
					event = new DataEvent(this);
				}
				listener.dataChanged(event);
			}
			refreshing = false;
		} catch (Exception e) {
			Log.logger.error(STRINGS[34] + e.getMessage());
		}
		refreshing = false;
	}

	private Path transformPath(Path path) {

		// Transformers form a chain: each receives the previous one's output, and with none
		// registered the path comes back unchanged.
		for (PathTransformer transformer : listenerList
				.getListeners(PathTransformer.class)) {
			path = transformer.transform(path);
		}
		return path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (border != null) {
			border.setTitle(title);
		}

	}

	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static int getMode() {
		return mode;
	}

	public static int modeMarker() {
		// Returns 68 only when mode is 0, and 0 for any other mode.
		if (getMode() == 0) {
			return 68;
		}
		return 0;
	}

	// Decodes the class's string table.
	static {
		// Builds the 41-entry table, one entry per chunk, from two packed passes with different
		// keys. Each chunk's length is read from the character that follows the previous chunk,
		// and each character is XORed with the key combined with one of seven masks chosen by its
		// position modulo 7.
		String[] decoded = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		setMode(51);
		char chunkLength = '\u0017';
		int offset = -1;
		int key = 111;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 125;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 98;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0017';
			offset = -1;
			key = 35;
			lastPart = true;
		}
		// The layout constraints and the three icon names are taken from fixed table entries, so
		// changing the table order changes the layout and icons.
		STRINGS = decoded;
		LAYOUT_CONSTRAINTS = STRINGS[29];
		COLUMN_CONSTRAINTS = STRINGS[27];
		okIcon = STRINGS[10];
		warningIcon = STRINGS[23];
		errorIcon = STRINGS[37];
	}
}
