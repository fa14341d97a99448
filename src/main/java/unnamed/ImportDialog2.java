package unnamed;

import annotations.NotNull;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog2 extends JDialog implements DataListener, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;

	// swing
	private JPanel filePanel;
	private JPanel optionsPanel;
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox skipExistingBox;
	private JCheckBox overwriteBox;
	private JCheckBox filterBox;
	private JLabel summaryLabel;
	private JTextField filterField;
	private JRadioButton exactMatchRadio;
	private JRadioButton partialMatchRadio;
	private JToggleButton collapseButton;
	private JCheckBox includeSubfoldersBox;

	// vars
	@NotNull public final AppContext app;

	boolean updating = false;

	public ImportDialog2(@NotNull AppContext app) {
		super (app.getFrame(), Messages.get(strings[37]), true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.app = Objects.requireNonNull (app);
		app.register(this);

		addWindowListener(new WindowCloseListener(this));
		addComponentListener (new ResizeListener(this));

		try {
			this.addWindowListener(new WindowOpenListener(this));

			// esc key handler
			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.getRootPane().registerKeyboardAction(e -> saveAndClose(), escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

			this.setSize (883,486);
			JPanel mainPanel = new JPanel();
			ButtonGroup buttonGroup1 = new ButtonGroup();

			// mainPanel
			this.getContentPane (). setLayout (new MigLayout (strings[34], strings[39], strings[65])); {
				mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
				this.getContentPane().add(mainPanel, strings[49]);
				mainPanel.setLayout(new MigLayout(strings[13], strings[65], strings[63])); {

					// filePanel
					filePanel = new JPanel();
					mainPanel.add(filePanel, strings[7]);
					filePanel.setLayout(new MigLayout("", strings[14], strings[17])); {

						// iconLabel
						iconLabel = new JLabel("");
						iconLabel.setIcon(IconLoader.load(strings[10], strings[43], 12));
						filePanel.add(iconLabel, strings[24]);
					}
					{
						// pathField
						pathField = new JTextField();
						pathField.setEnabled(false);
						pathField.setEditable(false);
						filePanel.add(pathField, strings[9]);
					}
					{
						// fileButton
						JButton fileButton = new JButton("");
						fileButton.addActionListener(e -> app.getSession().getNavigator().select(1).show());

						fileButton.setIcon(IconLoader.load(strings[41], strings[20], 12));
						filePanel.add(fileButton, strings[47]);
					}

					// optionsPanel
					optionsPanel = new JPanel();
					mainPanel.add(optionsPanel, strings[22]);
					optionsPanel.setLayout(new MigLayout(strings[13], strings[27], strings[36])); {
						JPanel importFilterPanel = new JPanel();
						importFilterPanel.setLayout(new MigLayout(strings[31], strings[2], strings[26]));
						importFilterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
						optionsPanel.add(importFilterPanel, strings[11]);

						{
							includeSubfoldersBox = new JCheckBox(Messages.get(strings[8]), true);
							importFilterPanel.add(includeSubfoldersBox, strings[32]); {
								includeSubfoldersBox.addActionListener(e -> refreshTable());
							}
						}
						{
							JButton includeFolderSettingsButton = new JButton(Messages.get(strings[52]));
							includeFolderSettingsButton.addActionListener(e -> {
								ConfirmDialog confirmDialog = new ConfirmDialog();
                        confirmDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                        confirmDialog.setLocationRelativeTo(this);
                        confirmDialog.setOnConfirm(() -> {
								if (includeSubfoldersBox.isSelected()) {
									refreshTable();
								}
                        });
                        confirmDialog.setVisible(true);
                    });
							importFilterPanel.add(includeFolderSettingsButton, strings[33]);
						}
						{
							filterBox = new JCheckBox(Messages.get(strings[66]));
							filterBox.setToolTipText(Messages.get(strings[60]));
							importFilterPanel.add(filterBox, strings[61]);
							filterBox.addActionListener(e -> {
								filterField.setEnabled(filterBox.isSelected());
								exactMatchRadio.setEnabled(filterBox.isSelected());
								partialMatchRadio.setEnabled(filterBox.isSelected());
								refreshTable();
							});
						}
						{
							filterField = new JTextField();
							filterField.setHorizontalAlignment(SwingConstants.LEFT);
							filterField.setEnabled(false);
							filterField.getDocument().addDocumentListener(new DocumentChangeListener(this));
						}
						{
							exactMatchRadio = new JRadioButton(Messages.get(strings[50]));
							exactMatchRadio.setToolTipText(Messages.get(strings[53]));
							exactMatchRadio.setSelected(true);
							exactMatchRadio.addActionListener(e -> refreshTable());
							buttonGroup1.add(exactMatchRadio);
							importFilterPanel.add(exactMatchRadio, strings[30]);

							partialMatchRadio = new JRadioButton(Messages.get(strings[64]));
							partialMatchRadio.setToolTipText(Messages.get(strings[44]));
							partialMatchRadio.addActionListener(e -> refreshTable());
							buttonGroup1.add(partialMatchRadio);
							importFilterPanel.add(partialMatchRadio, strings[16]);
						}
						{
							importFilterPanel.add(filterField, strings[12]);
						}
					}
					{
						summaryLabel = new JLabel(Messages.get(strings[56]));
					}
					{
						skipExistingBox = new JCheckBox(Messages.get(strings[40]));
						skipExistingBox.setToolTipText(Messages.get(strings[46]));
						optionsPanel.add(skipExistingBox, strings[51]);
						skipExistingBox.addActionListener(e -> refreshTable());
						skipExistingBox.setSelected(false);
					}
					{
						overwriteBox = new JCheckBox(Messages.get(strings[45]));
						overwriteBox.setToolTipText(Messages.get(strings[57]));
						optionsPanel.add(overwriteBox, strings[59]);
						overwriteBox.addActionListener(e -> refreshTable());
						overwriteBox.setSelected(true);
					}
					{
						// table panel
						JPanel collapsedPanel = new JPanel();
						collapsedPanel.setBounds(0, 115, 584, 326);
						mainPanel.add(collapsedPanel, strings[23]);
						collapsedPanel.setLayout(new MigLayout(strings[13], strings[65], strings[48])); {
							{
								JPanel panel = new JPanel();
								panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
								collapsedPanel.add(panel, strings[58]);
								panel.setLayout(new MigLayout(strings[13], strings[15], strings[65])); {
									{
										JButton startButton = new JButton("");
										startButton.setIcon(IconLoader.load(strings[41], strings[42], 16));
										startButton.addActionListener(e -> setAllSelected(false));
										startButton.setToolTipText(strings[29]);
										panel.add(startButton, strings[4]);
									}
									panel.add(summaryLabel, strings[1]);
								}
							}
							{
								JScrollPane scrollPane = new JScrollPane();
								collapsedPanel.add(scrollPane, strings[4]);

								ImportController controller = getController();
								JTable table = controller.table;

								scrollPane.setViewportView(table);

								controller.showColumn((TableColumns.idColumn.getIndex()));
								controller.showColumn((TableColumns.chargeColumn.getIndex()));
								controller.showColumn((TableColumns.projectNameColumn.getIndex()));
								controller.showColumn((TableColumns.projectIdColumn.getIndex()));
								controller.showColumn((TableColumns.originUserColumn.getIndex()));
								controller.showColumn((TableColumns.importedIdColumn.getIndex()));
								controller.showColumn((TableColumns.filteredColumn.getIndex()));
								controller.showColumn((TableColumns.ignoredColumn.getIndex()));

								table.getColumnModel().getColumn(TableColumns.selectionColumn.getIndex()).setMaxWidth(25);
								table.getColumnModel().getColumn(TableColumns.stateColumn.getIndex()).setPreferredWidth(90);
								table.getColumnModel().getColumn(TableColumns.fileNameColumn.getIndex()).setPreferredWidth(130);
								table.getColumnModel().getColumn(TableColumns.nameColumn.getIndex()).setPreferredWidth(130);
								table.getColumnModel().getColumn(TableColumns.originColumn.getIndex()).setPreferredWidth(100);
								table.getColumnModel().getColumn(TableColumns.dateColumn.getIndex()).setPreferredWidth(120);

								table.setAutoCreateRowSorter(true);
							}
							{
								JPanel extraPanelPadding = new JPanel();
								collapsedPanel.add(extraPanelPadding, strings[3]);
								extraPanelPadding.setLayout(new MigLayout(strings[13], strings[18], strings[65])); {
									collapseButton = new JToggleButton("");

									collapseButton.setIcon(IconLoader.load(strings[41], strings[21], 16));
									collapseButton.setSelectedIcon(IconLoader.load(strings[41], strings[19], 16));
									collapseButton.setFocusPainted(false);
									collapseButton.addActionListener(e -> toggleCollapsed());

									extraPanelPadding.add(collapseButton, strings[4]);
								}
							}
						}
					}
				}
			}

			// fill
			filterField.setEnabled(filterBox.isSelected());
			exactMatchRadio.setEnabled(filterBox.isSelected());
			partialMatchRadio.setEnabled(filterBox.isSelected());
			checkFile();
			updateSummary();
			refreshTable();
		}
		catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		this.setLocationRelativeTo(app.getFrame());
	}

	public AppSession getConfig() {
		return app.getSession();
	}

	public final ImportController getController() {
		return app.getImportController();
	}

	@Override
	public void doLayout() {
		getController().table.revalidate();
		super.doLayout();
	}

	private void toggleCollapsed() {
		if (collapseButton.isSelected()) {
			filePanel.setVisible(false);
			optionsPanel.setVisible(false);

			if (extraPanel != null) {
				extraPanel.setVisible(false);
			}

			setSize(this.getWidth(), this.getHeight() - (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
		else {
			filePanel.setVisible(true);
			optionsPanel.setVisible(true);

			if (extraPanel != null) {
				extraPanel.setVisible(true);
			}

			setSize(this.getWidth(), this.getHeight() + (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
	}

	final void refreshTable() {
		if (updating) {
			return;
		}
		updating = true;

		String existing = "";
		if ((!skipExistingBox.isSelected()) || (!overwriteBox.isSelected())) {
			existing = getConfig().getRoot().toString();
		}

		// avoid conflicting options
		overwriteBox.setEnabled((skipExistingBox.isSelected()) || (!overwriteBox.isSelected()));
		skipExistingBox.setEnabled((!skipExistingBox.isSelected()) || (overwriteBox.isSelected()));

		// run filters
		ImportController controller = getController();

		String filterText = "";
		boolean isRecursive = includeSubfoldersBox.isSelected();

		if ((filterBox.isSelected()) && (!filterField.getText().isEmpty())) {
			filterText = filterField.getText();
			boolean isExact = exactMatchRadio.isSelected();

			controller.applyFilter(existing, filterText, isExact, isRecursive);
		}
		else {
			controller.applyFilter(existing, filterText, overwriteBox.isSelected(), isRecursive);
		}

		controller.reload();
		updateSummary();
		updating = false;
	}

	private void updateSummary() {
		int[] counts = getController().countStates(ImportController.settings.ready);
		int nNew = counts[ItemState.NEW.getIndex()];
		int nOld = counts[ItemState.OUTDATED.getIndex()];
		int nDel = counts[ItemState.DELETED.getIndex()];

		if (nNew + nOld + nDel == 0) {
			summaryLabel.setText(Messages.get(strings[0]));
			return;
		}

		String sNew = "";
		String sOld = "";
		String sDel = "";

		if (nNew > 0) {
			sNew = (nNew > 1)
					? nNew + Localizer.text(strings[28])
					: nNew + Localizer.text(strings[6]);
		}
		if (nOld > 0) {
			sOld = (nOld > 1)
					? nOld + Localizer.text(strings[35])
					: nOld + Localizer.text(strings[38]);
		}
		if (nDel > 0) {
			sDel = (nDel > 1)
					? nDel + Localizer.text(strings[25])
					: nDel + Localizer.text(strings[54]);
		}

		String text = sNew + sOld + sDel;
		text = text.substring(0, text.length() - 2);

		summaryLabel.setText(text);
	}

	private void setAllSelected(boolean selected) {
		getController().setAllSelected(selected);
	}

	final void checkFile() {
		updating = true;

		// check if file exists
		File f = getConfig().getPath().toFile();
		if (f.exists()) {
			applyFilePath();
		}
		else {
			Log.logger.warn(strings[5] + getConfig().getPath());
		}

		updating = false;
	}

	/**
	 * Applies the configured path to the import settings and shows it in the path field.
	 */
	private void applyFilePath() {
		// update controller
		Path path = getConfig().getPath();
		ImportController.settings.path = path;
		pathField.setText(path.toString());
		pathField.setToolTipText(path.toString());

		Log.logger.info(strings[55] + getConfig().getPath());

		// apply default states
		ImportController.settings.ready = true;
		ImportController.settings.overwrite = !skipExistingBox.isSelected();
	}

	public void saveAndClose() {
		getController().save();
		this.dispose();
	}

	/**
	 * Starts the import through the import controller.
	 */
	public CompletableFuture<Boolean> runImport() {
		Log.logger.error(strings[62]);
		return this.app.getImportController().startImport();
	}

	@Override
	public void dispose() {
		app.unregister(this);
		super.dispose();
	}

	@Override
	public void dataChanged(DataEvent event) {
		refreshTable();
		getController().refresh();
	}

	@Deprecated
	public void addEntries(List<BaseConfig> rows) {
		for (BaseConfig row : rows) {
			BaseConfig target = row;
			ImportRunner.importFile(this, target, getConfig(), app);
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {

		return true;
	}

	public static void show(AppContext app) {
		new ImportDialog2(app).setVisible(true);
	}

	private static final String strings[];
	// decodes the packed string table
	static {
		String[] decoded = new String[67];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '(';
		int offset = -1;
		outer:
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
			int key = 84;
			offset++;
			String part = packed.substring(offset, offset + partLength);
			boolean lastChunk = false;
			while (true) {
				char[] chars = part.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 118;
							break;
						case 1:
							mask = 124;
							break;
						case 2:
							mask = 40;
							break;
						case 3:
							mask = 88;
							break;
						case 4:
							mask = 72;
							break;
						case 5:
							mask = 70;
							break;
						default:
							mask = 102;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				decoded[count++] = new String(chars).intern();
				offset += partLength;
				if (lastChunk) {
					if (offset >= packedLength) {
						strings = decoded;
						break outer;
					}
					partLength = packed.charAt(offset);
				}
				else {
					if (offset < packedLength) {
						partLength = packed.charAt(offset);
						continue outer;
					}
					packed = "";
					packedLength = packed.length();
					partLength = '\u0006';
					offset = -1;
				}
				key = 57;
				offset++;
				part = packed.substring(offset, offset + partLength);
				lastChunk = true;
			}
		}
	}
}
