/*
 * Swing dialog that lets the user pick one or more files, set units, a coordinate system and copy
 * or link options, and then runs them as a background import with a progress dialog and a final
 * report. open builds the dialog, and finish shows the file chooser through the inherited chooser
 * hooks (getInitialFile, acceptFile, getExtensionFilters and the others). After files are chosen,
 * buildUi and refreshState fill the controls, and the path field then holds all selected paths
 * joined by a separator. The import button calls runImport, which splits that field back into
 * paths, turns each into an ImportSettings through createItem, and hands them to an ImportWorker.
 * When the worker finishes it calls onProgressDone, which hides the progress dialog and shows the
 * summary.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import geometry.Matrix4;
import geometry.Vector3;

@SuppressWarnings({"serial", "CheckReturnValue"})
public class ImportDialog extends AbstractFileChooserDialog implements KeyHandler {
	// FLAG_ON is the negation of FLAG_OFF, so the two always hold opposite values.
	private final static boolean FLAG_OFF = false, FLAG_ON = !FLAG_OFF;

	private static final long serialVersionUID = 1L;

	// Assigned in the static block at the end of the class, because it needs an entry of the
	// string table. refreshState puts it first in the format combo when the selected files allow
	// it.
	public final static CoordinateSystem	defaultSystem;
	@Nullable
	public ImportProgressDialog					progressDialog	= null;
	@Nullable
	ImportWorker									importWorker		= null;

	private JButton			importButton;
	private JButton			cancelButton;
	private JTextField		pathField;
	private JLabel			statusLabel;

	private JCheckBox		checkAllBox;
	private JCheckBox		copyCheckBox;
	private JCheckBox		relativeCheckBox;
	@Nullable
	private JCheckBox		transformCheckBox;
	private JComboBox<Unit>				unitComboBox;
	private JComboBox<CoordinateSystem>	formatComboBox;
	private JCheckBox		lockedCheckBox;

	private AppSession		importContext;
	private AppContext		owner;
	private JPanel			formatPanel	= null;
	private JPanel			optionsPanel	= null;

	private static Props sharedState;

	// Registered in the constructor with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog
	// whichever child has focus.
	ActionListener			escapeAction	= event -> ImportDialog.this.dispose();

	// Start at the origin and change only through editSettings, which copies them from a
	// PositionDialog.
	private Vector3 originOffset;
	private Vector3 rotationOffset;
	private static boolean allowCopy = true;

	@Nullable
	protected static File selectedFile;
	@Nullable
	protected static ExtensionFilter selectedFilter;

	// Replaced by a new list on each runImport. In this class only addByType adds to it, so
	// showSummary reports only the entries added there.
	private List<ImportSettings> pendingFiles;

	public static void open(Profile profile, AppContext owner, AppSession importContext) {
		// finish(true, true) clears the path field and opens the file chooser, and the dialog
		// itself becomes visible only if files are chosen.
		new ImportDialog(owner.getFrame(), owner, importContext).finish(true, true);
	}

	public ImportDialog(Window frame, AppContext owner, AppSession importContext) {
		super(frame, owner);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(true);
		setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.toUrl(strings[41])));

		setTitle(Localizer.translate(strings[49]));

		this.importContext = importContext;
		this.owner = owner;

		this.originOffset = new Vector3(0.0, 0.0, 0.0);
		this.rotationOffset = new Vector3(0.0, 0.0, 0.0);
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(this.escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The content pane must have its MigLayout before buildUi adds the sub-panels with their
		// constraint strings.
		getContentPane().setLayout(new net.miginfocom.swing.MigLayout(
		strings[46],
		strings[47],
		strings[28]));

		buildUi();
		// Paired with owner.unregister in dispose.
		owner.register(this);
	}

	// Runs once from the constructor and again each time files are chosen. The path, unit and
	// button panels are guarded by null checks and are built only once, but buildOptionsPanel
	// recreates its checkboxes on every call.
	public void buildUi() {
		buildPathPanel();
		buildUnitPanel();
		buildOptionsPanel();
		buildButtons();

		this.pack();
	}

	// Skips the file chooser and uses the given list directly. Centring on this dialog before it
	// is visible differs from showDialog, which centres on the parent.
	public void showFor(List<File> files) {
		this.selectedFiles = files;
		buildUi();
		refreshState();
		setLocationRelativeTo(this);
		setVisible(true);
	}

	// Union of every validator that accepts at least one selected file. A file accepted by several
	// validators adds each of them.
	protected Set<FileValidator> getAcceptedTypes() {
		Set<FileValidator> type = new HashSet<>();

		for (File f : getSelectedFiles()) {
			for (FileValidator value : FileValidator.values()) {
				if (value.accepts(f)) {
					type.add(value);
				}
			}
		}

		return type;
	}

	private void buildPathPanel() {
		// A non-null statusLabel means the panel already exists, so repeated buildUi calls do not
		// add it twice.
		if (this.statusLabel != null) {
			return;
		}
		JPanel panelSummary = new JPanel();
		panelSummary.setBorder(null);
		getContentPane().add(panelSummary, strings[62]);
		panelSummary.setLayout(new net.miginfocom.swing.MigLayout(
		"",
		strings[32],
		strings[23]));

		this.statusLabel = new JLabel();

		panelSummary.add(this.statusLabel, strings[51]);

		this.pathField = new JTextField();
		this.pathField.addKeyListener(new PathKeyListener(this));
		panelSummary.add(this.pathField, strings[25]);
		// Read-only because the field is filled from the chooser and parsed again by runImport.
		this.pathField.setEditable(false);

		JButton buttonBrowse = new JButton();
		buttonBrowse.addActionListener(event -> ImportDialog.this.showDialog(ImportDialog.this, false));
		buttonBrowse.setIcon(IconLoader.load(
		strings[12],
		strings[55],
		16));
		buttonBrowse.setMaximumSize(new Dimension(30, 30));
		buttonBrowse.setFocusPainted(false);
		panelSummary.add(buttonBrowse, strings[22]);
		panelSummary.revalidate();
	}

	private void buildUnitPanel() {
		if (this.formatPanel != null) {
			return;
		}
		this.formatPanel = new JPanel();
		getContentPane().add(this.formatPanel, strings[69]);
		this.formatPanel.setLayout(new net.miginfocom.swing.MigLayout(
		"",
		strings[68],
		strings[13]));

		JLabel labelUnits = new JLabel(Localizer.translate(strings[14]));
		this.formatPanel.add(labelUnits, strings[19]);

		this.unitComboBox = new JComboBox<>();
		this.unitComboBox.setModel(new DefaultComboBoxModel<>(Unit.values()));
		this.unitComboBox.setSelectedItem(Unit.METRE);
		this.formatPanel.add(this.unitComboBox, strings[31]);

		JLabel labelFormat = new JLabel(Messages.format(strings[56]));
		this.formatPanel.add(labelFormat, strings[73]);
		labelFormat.setToolTipText(Messages.format(strings[70]));

		buildFormatCombo(null);
		this.formatPanel.add(this.formatComboBox, strings[43]);
	}

	// Boolean.TRUE lists defaultSystem ahead of the shared systems and selects it. FALSE lists
	// only the shared systems and selects the current one from AppContext2. null, used on the
	// first build, leaves the new combo without a model until refreshState calls again with a real
	// value.
	private void buildFormatCombo(Boolean useHeader) {
		CoordinateSystem[] ft = new CoordinateSystem[] {defaultSystem};

		if (!Boolean.TRUE.equals(useHeader)) {
			ft = new CoordinateSystem[0];
		}

		if (this.formatComboBox == null) {
			this.formatComboBox = useHeader == null ? new JComboBox<>() : createFormatCombo(ft);
			
			if (FLAG_OFF) {
				fillFormatCombo(this.formatComboBox, ft);
			}
		} else {
			fillFormatCombo(this.formatComboBox, ft);
		}
		
		// With an empty ft the current system is selected; otherwise defaultSystem, at ft[0], is
		// selected.
		this.formatComboBox.setSelectedItem(ft.length == 0 ? AppContext2.getInstance().getCurrent() : ft[0]);
	}

	protected boolean isOnlyType(FileValidator type) {
		// Example: two selected OBJ files give {OBJ}, so isOnlyType(OBJ) is true; adding one RVM
		// file makes the set size 2 and the result false.
		Set<FileValidator> types = getAcceptedTypes();
		return types.size() == 1 && types.contains(type);
	}

	@SuppressWarnings("unused")
	private void editSettings() {
		JFrame frame = Application.getInstance().getFrame();
		Account dsc = AppContext2.getAccount();
		PositionDialog dialog = new PositionDialog(frame, null, dsc, DialogMode.IMPORT);
		dialog.setOffset(this.originOffset);
		dialog.setPoint(this.rotationOffset);
		dialog.setSourceSystem((CoordinateSystem) this.formatComboBox.getSelectedItem());
		dialog.setSourceUnit((Unit) this.unitComboBox.getSelectedItem());
		dialog.setVisible(true);

		// Status 2 leaves the offsets, system and unit unchanged; any other status copies all four
		// back from the dialog.
		if (dialog.getStatus() == 2) {
			return;
		}

		this.originOffset = dialog.readOffset();
		this.rotationOffset = dialog.readPoint();
		this.formatComboBox.setSelectedItem(dialog.getSourceSystem());
		this.unitComboBox.setSelectedItem(dialog.getSourceUnit());
	}

	public Vector3 getOriginOffset() {
		return originOffset;
	}

	public Vector3 getRotationOffset() {
		return rotationOffset;
	}

	public static JComboBox<CoordinateSystem> createEmptyFormatCombo() {
		return createFormatCombo(new CoordinateSystem[0]);
	}

	public static JComboBox<CoordinateSystem> createFormatCombo(CoordinateSystem[] ownSystems) {
		JComboBox<CoordinateSystem> combo = new JComboBox<>();
		fillFormatCombo(combo, ownSystems);
		return combo;
	}

	// A null argument returns the shared list as is. An empty array is not null, so it still goes
	// through CollectionUtil.merge.
	public static CoordinateSystem[] resolveFormats(CoordinateSystem[] ownSystems) {
		CoordinateSystem[] files = AppContext2.getItems(true);
		if (ownSystems == null) {
			return files;
		}
		return CollectionUtil.merge(ownSystems, files);
	}

	public static void fillFormatCombo(JComboBox<CoordinateSystem> combo, CoordinateSystem[] ownSystems) {
		// The renderer and model are replaced on every call, so refilling an existing combo drops
		// its old entries.
		combo.setRenderer(new FilterItemRenderer());
		combo.setModel(new DefaultComboBoxModel<>(resolveFormats(ownSystems)));
	}

	private void buildOptionsPanel() {
		// An existing panel is cleared before its checkboxes are rebuilt, so each field always
		// points to the checkbox that is on screen.
		boolean strict = Config.isStrict();
		if (this.optionsPanel == null) {
			this.optionsPanel = new JPanel();
			if (strict) {
				this.optionsPanel.removeAll();
			}
		} else {
			this.optionsPanel.removeAll();
		}

		getContentPane().add(this.optionsPanel, strings[4]);
		this.optionsPanel.setLayout(new net.miginfocom.swing.MigLayout(strings[27], strings[39], ""));

		this.checkAllBox = new JCheckBox(Localizer.translate(strings[11]));
		this.optionsPanel.add(this.checkAllBox);

		this.lockedCheckBox = new JCheckBox(Localizer.translate(strings[42]));
		// Always checked and disabled, so the user sees this option but cannot change it.
		this.lockedCheckBox.setSelected(true);
		this.lockedCheckBox.setEnabled(false);
		this.optionsPanel.add(this.lockedCheckBox);

		this.copyCheckBox = new JCheckBox(Localizer.translate(strings[52]));
		this.optionsPanel.add(this.copyCheckBox);
		this.copyCheckBox.setSelected(true);
		// allowCopy is static and set to true in the static block, so this follows the class-wide
		// setting.
		this.copyCheckBox.setEnabled(allowCopy);

		this.relativeCheckBox = new JCheckBox(Localizer.translate(strings[38]));
		this.relativeCheckBox.setSelected(true);
		this.optionsPanel.add(this.relativeCheckBox);

		// Starts from the current RuleManager state; runImport writes the user's choice back to
		// RuleManager.
		this.transformCheckBox = new JCheckBox((Icon) null, RuleManager.getInstance().isEnabled());
		this.transformCheckBox.setText(Messages.format(strings[9]));
		this.transformCheckBox.setToolTipText(Messages.format(strings[36]));
		this.optionsPanel.add(this.transformCheckBox);
	}

	private void buildButtons() {
		if (this.cancelButton != null) {
			return;
		}
		JPanel panelButtons = new JPanel();
		panelButtons.setBorder(null);
		getContentPane().add(panelButtons, strings[66]);
		panelButtons.setLayout(new net.miginfocom.swing.MigLayout("",
			strings[16], strings[50]));

		this.cancelButton = new JButton(Localizer.translate(strings[76]));
		this.cancelButton.setIcon(IconLoader.load(
		strings[8],
		strings[64],
		12));
		panelButtons.add(this.cancelButton, strings[65]);
		this.cancelButton.addActionListener(event -> ImportDialog.this.dispose());
		this.cancelButton.setActionCommand(strings[1]);

		this.importButton = new JButton(Localizer.translate(strings[74]));
		this.importButton.setIcon(IconLoader.load(
		strings[2],
		strings[3],
		16));
		panelButtons.add(this.importButton, strings[18]);
		this.importButton.addActionListener(event -> ImportDialog.this.runImport());
		this.importButton.setActionCommand(strings[40]);
		// Enter in the dialog triggers runImport through the default button.
		this.getRootPane().setDefaultButton(this.importButton);
	}

	// Only the first path before the separator is checked. An empty field splits to a single empty
	// string, and new File("") does not exist, so the button stays disabled.
	final void updateImportEnabled() {
		boolean enabled = false;

		String path = this.pathField.getText().trim();
		String[] paths = this.pathField.getText().trim().split(Pattern.quote(strings[29]));

		if (paths != null && paths.length > 0) {
			path = paths[0];
		}

		File ref = new File(path);

		if (ref.exists()) {
			enabled = true;
		}
		this.importButton.setEnabled(enabled);
	}

	public void finish(boolean visible, boolean newFile) {
		if (newFile) {
			this.pathField.setText("");
		}
		if (visible) {
			showDialog(getParent(), true);
		}
	}

	private void showDialog(Component parent, boolean allowContext) {
		ActiveItem item = AppSession.getInstance().getProject();
		JFrame frame = this.owner.getFrame();
		frame.setCursor(Cursor.getDefaultCursor());

		// A null parent falls back to the owner's frame for placement.
		if (parent == null) {
			parent = frame;
		}

		selectedFile = AbstractFileChooserDialog.resolveFile(selectedFile, importContext, item);

		// Cancelling the chooser disposes this dialog, so it never appears without files.
		if (!chooseFiles()) {
			this.dispose();
			return;
		}
		buildUi();
		refreshState();
		setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	// Disables the three checkboxes first, then enables them again from per-file settings. check
	// and copyFlag take the values of the last file that resolves to ImportSettings, while add
	// only moves from true to false, so one disallowed file removes defaultSystem from the format
	// list.
	public void refreshState() {
		this.copyCheckBox.setEnabled(false);
		this.relativeCheckBox.setEnabled(false);
		this.checkAllBox.setEnabled(false);

		StringBuilder builder = new StringBuilder();
		boolean check = true;
		boolean allSameType = true;
		boolean copyFlag = true;
		boolean supportsRelative = true;
		boolean add = true;

		for (File f1 : getSelectedFiles()) {
			Object settings = Kind.GROUP.resolve(Pattern2.of(f1));

			if (settings instanceof ImportSettings) {
				ImportSettings stored = (ImportSettings) settings;
				check = stored.isCheckAll();

				if (add) {
					add = stored.isAllowed(f1);
				}
				allSameType = stored.isRelative();
				copyFlag = stored.isCopyAllowed();
			}
			builder.append(f1.getPath());
			// Every path, including the last, is followed by the separator. String.split drops
			// trailing empty strings, so later splits give no extra empty path.
			builder.append(strings[29]);
		}
		this.checkAllBox.setEnabled(check);
		this.copyCheckBox.setVisible(copyFlag);
		this.copyCheckBox.setEnabled(copyFlag);
		this.relativeCheckBox.setEnabled(supportsRelative);
		this.pathField.setText(builder.toString());
		buildFormatCombo(add);

		int size = getSelectedFiles().size();
		// The status text and the button text switch between singular and plural strings. The
		// count is passed to String.format, so two files put 2 into the plural pattern.
		this.statusLabel.setText(Localizer.translate(size == 1 ? strings[34] : strings[63]));
		this.importButton.setText(String.format(Localizer.translate(size == 1 ? strings[53] : strings[15]), size));

		boolean relativePath = true;
		for (File importName : getSelectedFiles()) {
			// The relative option stays enabled only if every selected file passes
			// ImportSettings.isSupported; the loop stops at the first file that fails.
			if (!ImportSettings.isSupported(importName)) {
				relativePath = false;
				break;
			}
		}
		this.relativeCheckBox.setEnabled(relativePath);
		this.relativeCheckBox.setSelected(true);
		Borders.setEnabled(this.formatPanel, allSameType);

		if (this.transformCheckBox != null) {
			this.transformCheckBox.setSelected(RuleManager.getInstance().isEnabled());
		}
		this.importButton.requestFocus();
		this.importButton.setEnabled(true);
	}

	// Each path whose group setting is a supported type is passed to Mover.move. Example: three
	// paths, of which two move, give a count of 2 and true. An IOException is logged and the loop
	// goes on to the next path.
	private boolean hasImportableFiles() {
		int importable = 0;
		
		for (String ref : this.pathField.getText().trim().split(Pattern.quote(strings[29]))) {
			ref = ref.trim();
			Pattern2 ref2 = new Pattern2(ref);

			if (ReportExporter.isSupportedType(Kind.GROUP.resolve(ref2))) {
				try {
					if (Mover.move(ref)) {
						importable++;
					}
				} catch (IOException e) {
					Log.logger.error(strings[5] + ref + strings[67] + e.getMessage());
				}
			}
		}
		return importable > 0 ? true : false;
	}

	public void onProgressDone() {
		this.progressDialog.setVisible(false);

		// Called by the worker when it is done. Hiding the modal progress dialog releases the
		// setVisible(true) call in runImport.
		Log.logger.info(strings[71]);
		showSummary();
	}

	private void runImport() {
		// Saved before any item is built, so the whole run uses the rule state chosen in the
		// dialog.
		RuleManager.getInstance().setEnabled(this.transformCheckBox.isSelected());
		this.owner.addWindow(this);
		// Disabling both buttons blocks a second start or a cancel while the items are being
		// built.
		Thread.yield();
		this.importButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
		SwingUtilities.invokeLater(() -> this.importButton.setText(strings[7]));

		Thread.yield();

		String text = this.pathField.getText().trim();

		String[] paths = text.split(Pattern.quote(strings[29]));
		ActiveItem item = AppContext2.getAccount();
		RootGroups dataSource = item.getSettings();
		BaseConfig importGroup = dataSource.getConfig(ElementType2.ImportedFiles);
		BaseConfig destinationFolder = dataSource.getRoot();

		int fileCount = paths.length;
		pendingFiles = new ArrayList<>();

		//Create the progress dialog
		this.progressDialog = new ImportProgressDialog(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[37], fileCount),
				true, true, strings[6]);

		// The worker reports percentages: a fraction of 50 gives setProgress(0.5). A null fraction
		// or message leaves that part of the display unchanged.
		BiConsumer<Float, String> callback = (fraction, message) -> {
			if (progressDialog == null) {
				return;
			}
			if (fraction != null) {
				progressDialog.setProgress(fraction.floatValue() / 100.0F);
			}
			if (message != null) {
				progressDialog.getLabel().setText(message);
			}
		};

		// importWorker must exist before the loop below, because createItem reaches its progress
		// through getWorker.
		this.importWorker = new ImportWorker(null, progressDialog, callback, this::onProgressDone);

		//Create the check service for this import
		TaskStatus check = Factory.create(strings[0], strings[60], 0.0f);
		check = check.withListener(callback);
		this.importWorker.setProgress(check);

		int index = 0;
		List<Object> summaries = this.importWorker.getResults();

		// Relative unchecked means attach: items go under the root folder's bounds with copy on;
		// otherwise they go under the imported-files group with absolute positioning.
		boolean attach = !this.relativeCheckBox.isSelected();
		DocumentNode bounds = attach ? destinationFolder.getBounds() : importGroup.getBounds();

		for (String name : paths) {
			String importPath = name.trim();
			index++;
			summaries.add(createItem(item, pendingFiles, attach, bounds, importPath));
		}

		// The settings dialog closes before the worker runs; dispose also removes the window
		// registration made above.
		this.dispose();
		if (pendingFiles.isEmpty() && summaries.isEmpty()) {
			Log.logger.error(strings[44]);
			return;
		}

		//Import job started
		if (!this.importWorker.getResults().isEmpty()) {
			int count = this.importWorker.getResults().size();
			check.setMessage(Messages.format(strings[17], count));

			// execute comes before setVisible because the progress dialog is application-modal and
			// setVisible blocks until onProgressDone hides it.
			this.importWorker.execute();
			this.progressDialog.setVisible(true);
		}
	}

	// Builds one ImportSettings per path with fixed defaults, then lets addByType apply
	// type-specific handling. The transform comes from the file type, path, selected coordinate
	// system, unit scale and item. It is combined with Coordinates.IDENTITY when the
	// supported-type test matches the check-all box, which is true when both are true or when both
	// are false.
	public ImportSettings createItem(ActiveItem item, List<ImportSettings> pendingFiles, boolean attach, DocumentNode bounds, String name) {
		File file = new File(name);
		String displayName = file.getName();
		ImportSettings conv = new ImportSettings(this.owner, new File(name));
		conv.setCopy(attach);
		conv.setReplaceExisting(FLAG_OFF);
		conv.setModes(FLAG_OFF, FLAG_OFF, FLAG_OFF);
		conv.setHidden(FLAG_OFF);
		conv.setRecursive(true);
		conv.setKeepHierarchy(false);
		conv.setAbsolute(!attach);
		conv.setVerbose(true);
		conv.setTarget(bounds);
		conv.setLocked(FLAG_OFF);
		conv.setPreserve(FLAG_OFF);
		// Link mode follows the copy checkbox, while setCopy above follows the attach choice, so
		// the two flags are independent.
		conv.setLinked(this.copyCheckBox.isSelected());

		FileValidator settings = conv.getSettings();
		TaskStatus ref2 = getWorker();
		String subTask = settings.name();

		// Opens a progress section named after the file's type.
		ref2.section(strings[75] + subTask);

		if (settings instanceof FileValidator) {
			FileValidator type = settings;
			addByType(pendingFiles, displayName, conv, type);
		}
		double unitScale = getUnitScale();

		Matrix4 shift = TransformBuilder.build(settings, conv.getFile().toPath(),
				(CoordinateSystem) this.formatComboBox.getSelectedItem(), unitScale, item);

		if (ReportExporter.isSupportedType(settings) == this.checkAllBox.isSelected()) {
			shift = MatrixMath.combine(new Matrix4[] {shift, Coordinates.IDENTITY});
		}
		conv.setMatrix(shift);
		return conv;
	}

	@Nullable
	public TaskStatus getWorker() {
		// null until runImport creates the worker.
		return this.importWorker == null ? null : this.importWorker.getProgress();
	}

	private void addByType(List<ImportSettings> pendingFiles, String displayName, ImportSettings conv,
			FileValidator type) {

		// MSZ only sets the case flag. RVM is queued and added to pendingFiles, so it appears in
		// the summary. OBJ goes on to the copy override. Every other type returns without changes.
		switch (type) {
			case MSZ:
				updateCaseFlag(conv);
				return;
			case OBJ:
				break;
			case RVM:
				queueConvert(displayName, conv);
				pendingFiles.add(conv);
				return;
			default:
				return;
		}
		// The override is set only when the copy checkbox is checked and the class-wide allowCopy
		// is true.
		if (!copyCheckBox.isSelected() || !allowCopy) {
			return;
		}
		conv.setCopyOverride(Boolean.TRUE);
		if (FLAG_OFF) {
			updateCaseFlag(conv);
		}
	}

	private void updateCaseFlag(ImportSettings conv) {
		String name = conv.getFile().getName();
		SyncEntry record = SyncEntry.find(conv.getFile().toPath(), ElementType2.ImportedFiles);
		boolean sensitive = true;
		// With no sync record, the lowercased file name always equals the name ignoring case, so
		// the result is not case-sensitive. Example: Model.msz gives model.msz, which matches, so
		// the flag is false.
		String entryName = record != null ? record.getCache() : name.toLowerCase();

		if (entryName.equalsIgnoreCase(name)) {
			sensitive = false;
		}
		conv.setCaseSensitive(sensitive);
	}

	private void queueConvert(String displayName, ImportSettings conv) {
		// Counts folder items that are both a ScoredScanResult and a ParticleConfig, logs the
		// count, and opens a text viewer with the item's report centred on the screen.
		Consumer<BaseConfig> listener = folder -> {
			int[] count = new int[1];

			folder.forEachItem(item -> {
				if (item instanceof ScoredScanResult) {
					if (item instanceof ParticleConfig) {
						count[0]++;
					}
				}
			});
			Log.logger.debug(String.format(strings[10], count[0], displayName, count));
			String holder1 = String.format(strings[61], strings[72], strings[59]);
			TextViewerDialog dialog = new TextViewerDialog(ImportDialog.this, strings[54], holder1, conv.getReport().getText());
			dialog.setVisible(true);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Centring uses the dialog's size after setVisible, when the dialog already has its
			// layout size.
			dialog.setLocation((dim.width / 2) - (dialog.getSize().width / 2), (dim.height / 2)
					- (dialog.getSize().height / 2));
		};
	}

	// Collects text for each pending file: its absolute path, its report text and the ERROR-level
	// log count. With one file the heading names it; with several a general heading is used. The
	// opening line depends on whether any ERROR entries were found. Nothing is shown when the list
	// is empty.
	private void showSummary() {
		int total = pendingFiles.size();
		if (total <= 0) {
			return;
		}
		int errorCount = 0;
		int errors = 0;
		int warnings = 0;
		String details = "";

		for (ImportSettings item : pendingFiles) {
			// errors adds up getLinesCount and warnings adds up getPointsCount, and both are
			// passed to the overview message.
			errors = errors + item.getLinesCount();
			warnings = warnings + item.getPointsCount();
			details = details + "\n" + Localizer.translate(strings[35]) + item.getFile().getAbsolutePath()
					+ strings[21];
			details = details + item.getReport().getText() + strings[48];
			details = details + strings[24];
			List<IssueConfig> errorList = item.getReport().getLog(Severity.ERROR.getLevel());

			if (!CollectionUtil.isEmpty(errorList)) {
				errorCount = errorCount + errorList.size();
			}
		}
		Messages head;
		if (total == 1) {
			String name = pendingFiles.get(0).getFile().getName();
			head = new Messages(strings[30], name);
		} else {
			head = new Messages(strings[58]);
		}
		String preface = (errorCount > 0 ? strings[45] : strings[20]);
		Messages overview = new Messages(preface, total, head, errors, warnings, errorCount);
		Messages title = new Messages(strings[33]);
		this.owner.showReport(title, overview, details);
	}

	private double getUnitScale() {
		return ((Unit) this.unitComboBox.getSelectedItem()).getScale();
	}

	@Override
	public void dispose() {
		this.owner.removeWindow(this);
		this.owner.unregister(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		// Returns true for every key event.
		return true;
	}

	// true as soon as one selected file matches; false for an empty selection.
	protected boolean hasMatchingFile(@NotNull Item item) {
		for (File selectedFile : getSelectedFiles()) {
			if (item.matches(selectedFile)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		return Kind.GROUP.getFilters(false, false);
	}

	@Override
	public FileDialogMode getChooserType() {
		return FileDialogMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialFile() {
		return selectedFile;
	}

	// Accepts any file and remembers it for the next dialog's starting point.
	@Override
	public boolean acceptFile(File file) {
		selectedFile = file;
		return true;
	}

	@Override
	public ExtensionFilter getDefaultFilter() {
		return selectedFilter;
	}

	@Override
	protected boolean acceptFilter(ExtensionFilter filter) {
		selectedFilter = filter;
		return true;
	}

	@Override
	protected Messages getAccessory() {
		return new Messages(strings[57]);
	}

	// Text, layout constraints and resource names used by index throughout the class. The static
	// block below fills it with 77 entries before any instance can use it.
	private static final String[] strings;

	// Decodes the string table
	static {
		// Every strings[index] used in this class must stay below 77.
		String[] decoded = new String[77];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 14;
		int offset = -1;
		outer:
		while (true) {
			// With no input left, every slot is filled so no entry stays null, and the other
			// static fields are then assigned.
			if (data.isEmpty()) {
				java.util.Arrays.fill(decoded, "");
				strings = decoded;
				// defaultSystem reads strings[26], so strings must be assigned first. Each exit
				// from the loop makes the same assignments once, as Java requires for the static
				// final fields.
				defaultSystem = new CoordinateSystem(strings[26], null);
				allowCopy = true;
				sharedState = null;
				selectedFile = null;
				selectedFilter = null;
				break;
			}
			int key = 80;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0 :
						mask = 49;
						break;
					case 1 :
						mask = 11;
						break;
					case 2 :
						mask = 74;
						break;
					case 3 :
						mask = 77;
						break;
					case 4 :
						mask = 63;
						break;
					case 5 :
						mask = 104;
						break;
					default :
						mask = 15;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0 :
					decoded[count++] = value;
					// The length of the next entry is read from the character at the new offset.
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						break;
					}
					strings = decoded;
					defaultSystem = new CoordinateSystem(strings[26], null);
					allowCopy = true;
					sharedState = null;
					selectedFile = null;
					selectedFilter = null;
					break outer;
				default :
					decoded[count++] = value;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = 7;
					offset = -1;
					break;
				}
				key = 13;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}
}
