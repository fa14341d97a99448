/*
 * A modal Swing dialog for editing a configuration entry. The user picks a workspace subdirectory,
 * a name, an identifier and a note, and the dialog then runs an import through ImportRunner and
 * keeps the outcome. The constructors read preferences and bind Escape to cancel. buildUi lays out
 * the panels, sets the direct/pending radio state from the validation mode, and ends with
 * refreshFields, which fills the widgets from the loaded SyncEntry or from the config. submit
 * loads or creates the target SyncEntry, stamps and validates it, runs the import and hands the
 * state to handleResult. In read-only mode a confirm button saves only the note.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class DocumentEditDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

	@NotNull
	private final Environment workspace;
	
	/**
	 * Shared by the Escape keystroke registered in the constructor and by the Cancel button, so
	 * both take the same confirmation path.
	 */
	ActionListener cancelAction = e -> cancel();
	
	/**
	 * When true, cancel asks for confirmation before closing; refreshFields resets it to false.
	 */
	private boolean modified = false;

	private JButton submitButton;
	
	private JTextField pathField;
	
	private JTextField nameField;

	@NotNull
	private final BaseConfig source;
	private JTextField identifierField;

	private JTextField statusField;

	/**
	 * Returned by showAndGetResult once the modal dialog closes. It starts as a fresh outcome, is
	 * replaced by the import state on FILEOK, and has its status set to CANCELED or REMOVED by
	 * cancel and remove.
	 */
	@NotNull
	private ImportOutcome result = new ImportOutcome();

	private JTextArea descriptionArea;

	/**
	 * Set by refreshFields from the config's stored file path; while it is empty, validateInput
	 * skips all of its checks.
	 */
	private String baseName = "";
	
	private JButton removeButton;
	
	private JButton confirmButton;

	private final ButtonGroup modeGroup = new ButtonGroup();

	/**
	 * Read from preferences in the constructor; buildUi maps its ordinal through modeIndexMap to
	 * choose the radio layout.
	 */
	private ValidationMode validationMode = ValidationMode.DEFAULT;

	private Preferences preferences;

	private Repository repository;
	
	/**
	 * True while the direct radio button is selected (see madeSelection and the mode switch). It
	 * feeds the import mode flag, buildStatus and validateInput, and it disables the remove button
	 * at build time.
	 */
	private boolean pendingMode;

	/**
	 * When true, buildUi hides the radios and swaps the remove button for a note-confirm button,
	 * and buildStatus and createDocument mark the entry as validated or pending.
	 */
	private boolean readOnly = false;
	
	
	/**
	 * Null until a constructor or submit assigns it; submit replaces it with the entry loaded or
	 * created for the chosen target file.
	 */
	@Nullable
	private SyncEntry document;

	/**
	 * Entry 0 is the workspace root and the rest are its subdirectories; submit resolves the
	 * target file against the selected entry.
	 */
	JComboBox<File> directoryCombo;

	JTextField hiddenField = new JTextField();

	// ---------- bootstrap a new toplevel edit dialog -----------------------

	public DocumentEditDialog(@Nullable Window parent, @NotNull AppSession session,
			@NotNull BaseConfig config) {
		// Delegates with readDirectly false, then resolves the SyncEntry before buildUi so that
		// refreshFields can fill the fields from it.
		this(parent, session, false, config);
		this.document = loadDocument(this.source);
		buildUi(parent);
	}

	// ---------- instantiate from an already initialized envelope -----------

	public DocumentEditDialog(@Nullable Window owner, @NotNull Environment env, @NotNull SyncEntry sourceEnv,
			boolean readDirectly) {
		// The config comes from the envelope itself. This constructor does not build the UI, so
		// buildUi has to run before the dialog is shown, because submit and refreshFields use its
		// widgets.
		this(owner, env, readDirectly, sourceEnv.loadConfig(true));
		// remember when we took it from outside
		this.document = sourceEnv;
	}

	// ────────────────────── shared initialisation ───────────────────────────────────────
	private DocumentEditDialog(@Nullable Window owner, @NotNull Environment env, boolean readDirectly,
			@NotNull BaseConfig config) {
		// Application-modal, so the setVisible(true) call in showAndGetResult blocks until the
		// dialog is closed.
		super(owner, ModalityType.APPLICATION_MODAL);
		// Null arguments fail here with a NullPointerException rather than later inside the UI
		// code.
		this.source = Objects.requireNonNull(config);
		this.workspace = Objects.requireNonNull(env);

		setIconImage(Toolkit.getDefaultToolkit().getImage(DocumentEditDialog.class.getResource(strings[55])));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.preferences = AppContext.getInstance().preferences();
		this.validationMode = preferences.mode();
		this.repository = preferences.repository();
		this.readOnly = readDirectly;

		// — esc key → cancel dialog —
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever child component has focus.
		this.getRootPane().registerKeyboardAction(cancelAction, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowCloseListener(this));
	}

	/**
	 * Returns null for a null config or one without a FILE_PATH value. Otherwise the sync registry
	 * looks up the path, and its answer may also be null.
	 */
	protected static SyncEntry loadDocument(BaseConfig source) {

		if (source == null)
			return null;
		SyncEntry document = null;
		Object pathObj = source.getValue(PropertyKeys.FILE_PATH);
		if (pathObj != null) {

			Path path = Paths.get(pathObj.toString());
			document = AppContext.getInstance().getSyncs().load(path);
		}
		return document;
	}

	// ------------------------------------------------------------
	//   build / initialise widgets
	// ------------------------------------------------------------

	public final void buildUi(Window parent) {
		// Any exception during layout is only logged, which leaves a partly built dialog behind.
		try {
			setBounds(100, 100, 550, 400);
			LayoutBuilder layoutBuilder = new LayoutBuilder(strings[72], strings[56], strings[94]);
			getContentPane().setLayout(layoutBuilder.build());
			{
				JPanel panel = new JPanel();
				panel.setFocusTraversalKeysEnabled(false);
				panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				getContentPane().add(panel, strings[15]);
				panel.setLayout(new MigLayout("", strings[17], strings[16]));
				JLabel lblNewLabel_7 = new JLabel(Messages.get(strings[74]));
				panel.add(lblNewLabel_7, strings[90]);

				JRadioButton directLabel = new JRadioButton(Messages.get(strings[31]));

				JRadioButton pendingLabel = new JRadioButton(Messages.get(strings[7]));

				pathField = new JTextField();
				pathField.setEnabled(false);
				pathField.setEditable(false);
				// Selecting direct sets pendingMode to true and selecting pending sets it to
				// false; the path field stays disabled either way.
				ActionListener madeSelection = e -> {

					if (directLabel.isSelected()) {
						pendingMode = true;
						pathField.setEnabled(false);
					}
					if (pendingLabel.isSelected()) {
						pendingMode = false;
						pathField.setEnabled(false);
					}
				};

				modeGroup.add(directLabel);
				panel.add(directLabel, strings[0]);
				directLabel.addActionListener(madeSelection);

				// Pending starts selected, and the mode switch below may override this.
				pendingLabel.setSelected(true);
				modeGroup.add(pendingLabel);
				panel.add(pendingLabel, strings[78]);
				pendingLabel.addActionListener(madeSelection);

				// Case 1 (DEFAULT) forces pending and disables direct. Case 3
				// (MANDATORYVALIDATION) forces direct and sets pendingMode itself, because
				// setSelected does not fire the listener. Case 2 (VALIDATION) enables both, but
				// for a locked config it uses doClick so that madeSelection runs and sets
				// pendingMode. An unmapped mode yields 0, which is logged and leaves pending
				// selected.
				switch (modeIndexMap()[validationMode.ordinal()]) {
				case 1:
					if (!pendingLabel.isSelected()) {
						pendingLabel.setSelected(true);

					}
					pendingLabel.setEnabled(true);
					directLabel.setEnabled(false);
					pendingMode = false;
					break;
				case 3:
					if (!directLabel.isSelected()) {
						directLabel.setSelected(true);

					}
					pendingLabel.setEnabled(false);
					pendingMode = true;
					break;
				case 2:
					pendingLabel.setEnabled(true);
					directLabel.setEnabled(true);
					pendingMode = false;

					if (isLockedState(source)) {
						pendingLabel.setEnabled(false);
						pendingLabel.setSelected(false);
						directLabel.doClick();
					}
					break;
				default:

					if (Log.logger != null)
						Log.logger.error(strings[47]);
					break;


				}

				// doClick fires madeSelection, so read-only dialogs run with pendingMode true once
				// the radios are hidden.
				if (readOnly) {

					directLabel.doClick();
					directLabel.setVisible(false);
					pendingLabel.setVisible(false);
					lblNewLabel_7.setText(strings[40]);

				}
			}
			{
				JPanel panel = new JPanel();
				getContentPane().add(panel, strings[102]);
				panel.setLayout(new MigLayout("", strings[32], strings[99]));

				JLabel lblNewLabel = new JLabel("");
				lblNewLabel.setIcon(IconLoader.load(strings[33], strings[14], 18));
				panel.add(lblNewLabel, strings[8]);

				panel.add(pathField, strings[46]);
				// Shows the parent directory of the config's file, or the workspace root when that
				// path has no parent.
				Path defaultWorkspaceDir = this.defaultDirectory();
				if (!CollectionUtil.isEmpty(defaultWorkspaceDir))
					this.pathField.setText(defaultWorkspaceDir.toString());
			}

			populateDirectories();

			{
				JPanel panel = new JPanel();
				Container pane = getContentPane();
				pane.add(panel, strings[95]);
				panel.setLayout(new MigLayout("", strings[36], strings[67]));

				JLabel label = new JLabel(Messages.get(strings[110]));
				panel.add(label, strings[59]);

				nameField = new JTextField();
				panel.add(nameField, strings[84]);

				JLabel lblNewLabel_1 = new JLabel(Messages.get(strings[12]));
				panel.add(lblNewLabel_1, strings[70]);

				JLabel lblNewLabel_2 = new JLabel(Messages.get(strings[51]));
				panel.add(lblNewLabel_2, strings[60]);

				statusField = new JTextField();
				statusField.setEditable(false);
				panel.add(statusField, strings[105]);

				identifierField = new JTextField();
				panel.add(identifierField, strings[89]);
			}
			{
				JPanel panel = new JPanel();
				panel.setBorder(new TitledBorder(null, Messages.get(strings[103]), TitledBorder.LEADING,
						TitledBorder.TOP, null, null));
				getContentPane().add(panel, strings[37]);
				panel.setLayout(new MigLayout(strings[35], strings[93], strings[93]));

				descriptionArea = new JTextArea();
				// Each change to the note re-evaluates the read-only confirm button.
				Borders.addChangeListener(descriptionArea, e -> updateSubmitButton());
				panel.add(descriptionArea, strings[46]);
			}
			{
				JPanel panel = new JPanel();
				getContentPane().add(panel, strings[97]);
				panel.setLayout(new MigLayout("", strings[62], strings[45]));

				JCheckBox confidentialCheckBox = new JCheckBox(Messages.get(strings[106]));
				confidentialCheckBox.setEnabled(false);
				panel.add(confidentialCheckBox, strings[59]);
			}
			{
				JPanel panel = new JPanel();
				getContentPane().add(panel, strings[44]);
				panel.setLayout(new MigLayout(strings[54], strings[49], strings[93]));

				if (!readOnly) {

					submitButton = new JButton(Messages.get(strings[11]));
					submitButton.setIcon(IconLoader.load(strings[52], strings[76], 16));

				} else {

					submitButton = new JButton(Messages.get(strings[69]));
					submitButton.setIcon(IconLoader.load(strings[75], strings[66], 16));

				}

				submitButton.setToolTipText(strings[109]);
				submitButton.setActionCommand(strings[87]);
				submitButton.setEnabled(true);
				// An empty name is refused with an error dialog; a name made only of spaces passes
				// this check.
				submitButton.addActionListener(e -> {

					if (nameField.getText().isEmpty()) {
						JOptionPane.showMessageDialog(this, strings[9], strings[53], JOptionPane.ERROR_MESSAGE);
						return;
					}
					submit();
				});
				panel.add(submitButton, strings[64]);

				JButton cancelButton = new JButton(Messages.get(strings[107]));
				cancelButton.setIcon(IconLoader.load(strings[52], strings[77], 16));
				cancelButton.setActionCommand(strings[38]);
				cancelButton.addActionListener(e -> cancel());
				cancelButton.setToolTipText(strings[101]);
				panel.add(cancelButton, strings[46]);
				if (!readOnly) {
					removeButton = new JButton(Messages.get(strings[23]));
					removeButton.setIcon(IconLoader.load(strings[52], strings[57], 24));
					removeButton.setRolloverIcon(IconLoader.load(strings[52], strings[21], 24));
					removeButton.setActionCommand(strings[27]);
					removeButton.addActionListener(e -> remove());
					panel.add(removeButton, strings[88]);

				} else {

					confirmButton = new JButton(Messages.get(strings[63]));
					// At this point the description is still empty, since refreshFields fills it
					// later; after that, updateSubmitButton adjusts the state through the
					// description listener.
					confirmButton.setEnabled(!this.descriptionArea.getText().isEmpty());
					confirmButton.setIcon(IconLoader.load(strings[73], strings[83], 24));
					confirmButton.setRolloverIcon(IconLoader.load(strings[73], strings[28], 24));
					confirmButton.setActionCommand(strings[18]);

					confirmButton.addActionListener(e -> {
						// Stores the edited note in the repository and the sync registry and
						// closes the dialog. Without an entry it only logs and the dialog stays
						// open, and in both cases result keeps its previous value.
						if (document != null) {
							document.setNote(this.descriptionArea.getText());
							this.repository.store(document);
							AppContext.getInstance().getSyncs().update(document);

							closeDialog();
						} else if (Log.logger != null) {

							Log.logger.error(strings[108]);
						}

					});

					panel.add(confirmButton, strings[48]);

				}
				// Evaluated once at build time; a later radio change does not re-enable the
				// button.
				if (removeButton != null && pendingMode)

				{
					this.removeButton.setEnabled(false);

				}
			}
			setLocationRelativeTo(parent);
			// Runs last because it writes into every field created above.
			refreshFields();
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}

	}

	private void populateDirectories() {
		// The empty array is the fallback, so the combo is empty when the root cannot be listed.
		File[] comboSources = listDirectories(new File[] {});

		JPanel panel = new JPanel();
		Container pane = getContentPane();
		pane.add(panel, strings[25]);
		panel.setLayout(new MigLayout("", strings[100], strings[62]));
		JLabel directoryLabel = new JLabel(Messages.get(strings[41]));
		panel.add(directoryLabel, strings[96]);

		directoryCombo = new JComboBox<File>(comboSources);
		directoryCombo.setRenderer((list, value, index, isSelected, cellHasFocus) -> {
			// the first entry, the workspace root, is shown blank
			JLabel label = new JLabel();
			if (value != null) {

				// Index -1 is the closed combo's display cell. It is blank when the root (entry 0)
				// is selected, and the open list also shows entry 0 blank.
				if (((index == -1) && (directoryCombo.getSelectedIndex() == 0)) || (index == 0)) {
					label.setText(" ");
				} else {
					label.setText(value.getName());
				}

			}
			return label;

		});
		directoryCombo.addActionListener(e -> {
			if (directoryCombo.getSelectedItem() != null) {
				this.pathField.setText(directoryCombo.getSelectedItem().toString());
			}
		});

		// A non-editable JComboBox selects only an item already in its list, so this takes effect
		// only when the default directory is the root or one of its direct subdirectories. The
		// listener above then copies it into pathField.
		directoryCombo.setSelectedItem(this.defaultDirectory().toFile());
		panel.add(directoryCombo, strings[48]);

		JButton btnNewButton = new JButton(strings[104]);
		// After a directory is created, the model is rebuilt from a fresh listing and the new
		// folder is selected. If listing fails, the original entries come back.
		btnNewButton.addActionListener(e -> {
			Path path = createDirectory();
			if (path != null) {
				DefaultComboBoxModel<File> mod = (DefaultComboBoxModel<File>) this.directoryCombo.getModel();
				mod.removeAllElements();
				for (File f : listDirectories(comboSources)) {

					mod.addElement(f);
				}
				mod.setSelectedItem(path.toFile());
			}

		});
		panel.add(btnNewButton, strings[42]);

		// A locked config cannot change its target directory or create new ones.
		directoryCombo.setEnabled(!source.isLocked());

		btnNewButton.setEnabled(!source.isLocked());
	}

	/**
	 * For example, a FILE_PATH of /ws/a/doc.x gives /ws/a, while a bare doc.x has no parent and
	 * falls back to the workspace root.
	 */
	private Path defaultDirectory() {
		Path p = Paths.get(source.getString(PropertyKeys.FILE_PATH));

		Path p1 = null;

		if (p != null)
			p1 = p.getParent();

		if (p1 == null)
			p1 = workspace.rootDirectory();

		return p1;
	}

	public Path createDirectory() {
		Path path = null;

		// Runs on each confirmation in the prompt. It rejects input that matches the strings[24]
		// pattern, empty input and names that already exist under the root, and only valid input
		// disposes the prompt.
		Consumer<NameInputDialog> pathConsumer = prompt -> {
			String value = prompt.input();
			Pattern pat = Pattern.compile(strings[24]);
			Matcher matcher = pat.matcher(value);
			if (matcher.find()) {

				prompt.setError(Messages.get(strings[5]));
				// Repacks later so the prompt grows to fit the error text just set.
				SwingUtilities.invokeLater(prompt::pack);
				return;

			}

			Path newp = this.workspace.rootDirectory().resolve(value);
			if (CollectionUtil.isEmpty(value)) {
				prompt.setError(Messages.get(strings[26]));

				return;
			}

			if (PathNames.exists(newp)) {

				prompt.setError(Messages.get(strings[43]));
				SwingUtilities.invokeLater(prompt::pack);
				return;

			}

			prompt.dispose();

		};

		NameInputDialog dialog = new NameInputDialog(Messages.get(strings[91]), Messages.get(strings[10]), pathConsumer);

		// The name from the prompt is normalized. Empty input returns null, and so does any
		// failure during creation, which is logged.
		String result = PathNames.normalize(dialog.showAndGet(DocumentEditDialog.this)).toString();
		try {
			if (CollectionUtil.isEmpty(result))
				return path;
			if (PathNames.exists(path)) {
				Log.logger.error(Messages.get(strings[30]));
				return path;
			}

			// createDirectories also creates missing intermediate folders, so a nested name such
			// as a/b works.
			path = Files.createDirectories(this.workspace.rootDirectory().resolve(result));
		} catch (Exception ex) {

			Log.logger.error(Messages.get(strings[4]));

		}

		return path;
	}

	/**
	 * On success the result is the root followed by its immediate subdirectories, in listFiles
	 * order; for example, a root with a and b gives [root, a, b]. The fallback array is returned
	 * unchanged when the root is null, missing, not a directory or cannot be listed.
	 */
	private File[] listDirectories(@NotNull File[] comboSources) {
		Path actualPath = this.workspace.rootDirectory();
		if (actualPath != null) {
			File tf = actualPath.toFile();
			if (tf != null && tf.exists() && tf.isDirectory()) {

				File[] children = tf.listFiles(File::isDirectory);

				if (children != null) {
					comboSources = new File[children.length + 1];
					comboSources[0] = this.workspace.rootDirectory().toFile();
					for (int i = 1; i <= children.length; i++) {
						comboSources[i] = children[i - 1];
					}
				}

			}

		}
		return comboSources;
	}

	/**
	 * Only the read-only confirm button depends on the note text; the submit button is not
	 * touched.
	 */
	private void updateSubmitButton() {
		if (confirmButton != null)
			confirmButton.setEnabled(!this.descriptionArea.getText().isEmpty());

	}

	private void refreshFields() {
		try {
			modified = false;
			if (removeButton != null) {
				this.removeButton.setVisible(false);
			}

			String curName;
			String entryName;
			String title = this.source.prefix();
			// With an existing entry, the identifier comes from it and the name is its file name
			// without the extension. The remove button shows only when the config is locked.
			if (document != null) {
				setTitle(Messages.get(strings[39]));
				entryName = document.identifier();
				curName = PathNames.stripExtension(document.path().getFileName().toString());
				if (removeButton != null && source.isLocked()) {
					this.removeButton.setVisible(true);
				}
			} else {

				setTitle(Messages.get(strings[85]));
				entryName = defaultName();
				String recentExport = this.workspace.fallbackName();
				// A new entry gets a suggested name: the config prefix, a separator and the
				// default name, plus a second separator and the fallback name when the two names
				// differ.
				String suffix = strings[1] + entryName;
				if (!entryName.equals(recentExport))
					suffix += strings[79] + recentExport + "";
				curName = this.source.prefix() + suffix;
				String path = this.source.getString(PropertyKeys.FILE_PATH);
				// A stored file path overrides the suggestion with its base name. Unless in
				// read-only mode, it also takes the identifier from the config and changes the
				// submit label.
				if (!CollectionUtil.isEmpty(path)) {

					baseName = FilenameUtils.getBaseName(path);
					curName = baseName;
					if (!readOnly)
						entryName = this.source.getString(PropertyKeys.IDENTIFIER);

					if (removeButton != null)
						removeButton.setVisible(true);
					submitButton.setText(Messages.get(strings[2]));
				}

			}
			statusField.setText(title);
			statusField.setToolTipText(strings[50]);

			identifierField.setText(entryName);
			identifierField.setToolTipText(strings[68]);

			nameField.setText(PathNames.normalize(curName).toString());
			nameField.setToolTipText(strings[13]);

			this.descriptionArea.setText(document != null ? document.note() : "");
			this.descriptionArea.setToolTipText(strings[6]);

			Path defaultWorkspaceDir = this.defaultDirectory();
			if (!CollectionUtil.isEmpty(defaultWorkspaceDir))
				this.pathField.setText(defaultWorkspaceDir.toString());
			pathField.setToolTipText(strings[29]);

		} catch (Exception e) {
			Log.logger.error(strings[61] + Log.stackTrace(e));
		}
	}

	/**
	 * Uses the workspace's preferred name and falls back to fallbackName when that is empty.
	 */
	private String defaultName() {
		String name = this.workspace.preferredName();
		if (CollectionUtil.isEmpty(name))
			name = this.workspace.fallbackName();
		return name;
	}

	/**
	 * Builds the target as the selected directory joined with Environment.DEFAULT.toFileName(name,
	 * false), then loads that entry or creates it, so document is non-null before stampModified
	 * uses it.
	 */
	public void submit() {

		if (directoryCombo.getSelectedItem() == null)
			return;
		Path path = ((File) directoryCombo.getSelectedItem()).toPath();
		String name = PathNames.normalize(nameField.getText()).toString();
		Path filePath = path.resolve(Environment.DEFAULT.toFileName(name, false));
		document = AppContext.getInstance().getSyncs().load(filePath);
		if (document == null) {

			createDocument(path, name);

		}

		stampModified();

		// Validation runs after stamping, so a refused submit has already updated the config's
		// stamp and the entry's note and state.
		if (!validateInput())
			return;
		String tailor = this.buildStatus();
		String identifier = identifierField.getText();
		String tacticContext = "";
		// The import is flagged whenever direct mode is selected or the dialog is read-only.
		boolean mode = pendingMode || readOnly;
		ImportOutcome state = ImportRunner.runImport(this, source,
				workspace, name, path, identifier, tacticContext, descriptionArea.getText(), document, mode, tailor);
		// An ERROR status is always cleared from the entry after the import; the status itself is
		// reset to null only when the target file has content.
		if (document.status() != null && document.status().equals(ValidationResult.ERROR)) {
			if (PathNames.hasContent(filePath))
				document.setStatus(null, true);
			document.clearError();
		}
		handleResult(state);
		// Closes even after a failed import, once handleResult has shown its error dialog.
		closeDialog();

	}

	public void closeDialog() {
		setVisible(false);
		dispose();
	}

	public void createDocument(Path path, String name) {
		Account account = this.source.getAccount();
		// The label is the directory's own name, or empty for a path without a file name, such as
		// a filesystem root.
		String detail = (path != null && path.getFileName() != null) ? path.getFileName().toString() : "";

		document = SyncEntry.create(path.resolve(name + strings[80]), ElementType2.Subscriptions, account);
		// Entries created in read-only mode start as PENDING.
		if (this.readOnly)
			document.setStatus(ValidationResult.PENDING, true);
		document.setName(name);
		document.setOwner(this.source.getAccount());
		document.setTitle(Environment.current().fallbackName());
		document.setSubtitle(Environment.current().fallbackName());
		document.setSource(this.workspace.defaultSource());
		document.setCreator(ElementUtils.current());
		document.setLabel(detail);
	}

	/**
	 * Requires a non-null document, which submit guarantees by loading or creating it first.
	 */
	private void stampModified() {
		source.stamp(new Date(), false);
		document.setOwner(source.getAccount());
		document.setNote(this.descriptionArea.getText());
		document.setState(ItemState.UP_TO_DATE);
	}

	/**
	 * Returns false when there is no entry.
	 */
	public boolean isPersisted() {
		
		if (document != null) {
			return document.isSaved();

		}
		return false;
	}

	/**
	 * Passes when the config has no stored base name or no repository is set. It fails only for a
	 * ValidationProcess config in pending mode, and then it also disables submit and shows an
	 * error.
	 */
	private boolean validateInput() {
		boolean ok = true;
		 
		if (baseName.isEmpty())
			return ok;

		if (repository == null) {
			this.isPersisted();
			return ok;
		}
		// validate code
		if (pendingMode && source.getType() == ElementType2.ValidationProcess) {
			submitButton.setEnabled(false);
			JOptionPane.showMessageDialog(DocumentEditDialog.this, strings[81], strings[34],
					JOptionPane.ERROR_MESSAGE);
			return ok = false;
		}
		return ok;
	}

	/**
	 * In pending mode it returns a pending tag. In read-only mode it replaces that tag with a
	 * validated tag plus the entry size and pushes the entry to the sync registry, so when both
	 * flags are set the read-only text wins.
	 */
	private String buildStatus() {
		String tailor = "";
		if (pendingMode) {
			String pending = String.valueOf(EntryState.Pending);
			tailor = strings[98] + pending;
		}
		if (readOnly) {
			
			String validated = String.valueOf(EntryState.Validated);
			long size = document.getSize();

			tailor = strings[22] + validated + strings[58] + size;
			AppContext.getInstance().getSyncs()
					.update(document);
		}
		return tailor;
	}

	/**
	 * On FILEOK it keeps the state as the dialog result and saves the entry, and in read-only mode
	 * it also records the entry in the repository. On any other status it reports and shows an
	 * error, and result stays unchanged.
	 */
	private void handleResult(ImportOutcome state) {
		if (state.status() == ImportStatus.FILEOK) {

			this.result = state;
			AppContext.getInstance().getSyncs().save(document);

			if (!readOnly)
				return;
			repository.record(document);

			return;
		}

		state.reporter().report(Messages.get(strings[82]));

		JOptionPane.showMessageDialog(this, Messages.get(strings[71]),
				Messages.get(strings[86]), JOptionPane.ERROR_MESSAGE);

	}

	final void cancel() {

		int choose = JOptionPane.YES_OPTION;

		// An unmodified dialog closes straight away, since choose starts at YES_OPTION.
		if (modified) {

			// simple confirmation
			choose = JOptionPane.showConfirmDialog(this, Messages.get(strings[3]), Messages.get(""),
					JOptionPane.OK_CANCEL_OPTION);

		}
		// OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so OK confirms; Cancel or
		// closing the confirmation keeps the dialog open.
		if (choose == JOptionPane.YES_OPTION) {
			this.result.setStatus(ImportStatus.CANCELED);
			closeDialog();
		}

	}

	private ExportResult remove() {
		int result = JOptionPane.showConfirmDialog(this, Messages.get(strings[19]),
				Messages.get(strings[65]), JOptionPane.OK_CANCEL_OPTION);
		ExportResult outcome = ExportResult.SKIP;
		if (result == JOptionPane.YES_OPTION) {
			// Removal is accepted only for an entry that has already been saved; otherwise a
			// warning appears and the dialog stays open.
			if (this.isPersisted()) {
				outcome = ExportResult.SUCCESS;
				this.result.setStatus(ImportStatus.REMOVED);
				closeDialog();
			} else {

				outcome = ExportResult.FAIL;

				JOptionPane.showMessageDialog(this, strings[20], strings[92], JOptionPane.WARNING_MESSAGE);

			}
		}

		return outcome;
	}

	/**
	 * Matches the state case-insensitively as a substring of any of six ImportStatus names; for
	 * example, a state of "inPending-1" becomes "INPENDING-1", which contains INPENDING, so the
	 * result is true.
	 */
	private static boolean isLockedState(BaseConfig source) {

		if (source.getState() == null)
			return false;

		if (source.getState().toUpperCase().contains(ImportStatus.INPENDING.name())
				|| source.getState().toUpperCase().contains(ImportStatus.INREFUSED.name())
				|| source.getState().toUpperCase().contains(ImportStatus.INVALIDATED.name())) {
			return true;

		} else if (source.getState().toUpperCase().contains(ImportStatus.OUTPENDING.name())
				|| source.getState().toUpperCase().contains(ImportStatus.OUTREFUSED.name())
				|| source.getState().toUpperCase().contains(ImportStatus.OUTVALIDATED.name())) {
			return true;

		}

		return false;
	}

	public ImportOutcome showAndGetResult() {
		setVisible(true);

		return this.result;
	}

	/**
	 * The key handler is registered only while the dialog is visible. closeDialog calls this with
	 * false before dispose, so the handler is removed.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {

			Application.getInstance().addKeyHandler(DocumentEditDialog.this);

		} else {
			Application.getInstance().removeKeyHandler(DocumentEditDialog.this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean handleKey(KeyEvent ke) {
		return true;
	}

	/**
	 * Lazily builds a table that maps ValidationMode ordinals to the case numbers used in buildUi,
	 * with unmapped modes left at 0. Each NoSuchFieldError catch keeps the table usable if that
	 * constant is absent at run time. Concurrent first calls may each build an identical table
	 * before the volatile field is set.
	 */
	static int[] modeIndexMap() {
		int[] modeOrdinals;
		if ((modeOrdinals = DocumentEditDialog.modeOrdinals) != null)
			return modeOrdinals;
		modeOrdinals = new int[ValidationMode.values().length];
		try {
			modeOrdinals[ValidationMode.DEFAULT.ordinal()] = 1;
		} catch (NoSuchFieldError ignore) {
		}
		try {
			modeOrdinals[ValidationMode.MANDATORYVALIDATION.ordinal()] = 3;
		} catch (NoSuchFieldError ignore) {
		}
		try {
			modeOrdinals[ValidationMode.VALIDATION.ordinal()] = 2;
		} catch (NoSuchFieldError ignore) {
		}
		return DocumentEditDialog.modeOrdinals = modeOrdinals;
	}

	private static volatile int[] modeOrdinals;

	/**
	 * Indexed throughout the dialog for layout constraints, resource names, message keys and
	 * texts.
	 */
	private static final String[] strings;

	static {
		// decodes the packed string table
		String[] decoded = new String[111];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u001b';
		int offset = -1;
		int key = 8;
		boolean lastBlock = false;
		while (true) {
			// Fills the table once, at class initialization, before any constructor or buildUi
			// reads it.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 98;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '$';
			offset = -1;
			key = 89;
			lastBlock = true;
		}
		strings = decoded;
	}

}
