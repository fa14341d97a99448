/*
 * Modal dialog that edits a project's name, notes, date, level and mode, and moves the project
 * through the design, compiled and published stages. The constructor builds the form, copies
 * project values into it with transferData(false), then wires listeners. Any edit goes through
 * markDirty, which enables apply and blocks the stage action until save writes the fields back.
 * The action button dispatches on the project's stage to publish, copyAndPublish or
 * revertToCompiled. The int state field drives enabling: 1 while an asynchronous publish runs, 2
 * after a finished build or copy, 0 otherwise.
 */
package unnamed;

import core.DemoFeature;
import d.Level2;
import d.Project;
import d.Stage;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * handleKey returns true for every key event, whatever the key.
 */
public class PublishDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

	private transient Project project;
	private JTextField nameField;
	private JTextArea notesArea;
	private JXDatePicker datePicker;
	private JComboBox<String> levelCombo;
	private JComboBox<String> modeCombo;
	private JButton applyButton;
	private JButton validateButton;
	private JButton actionButton;
	private JButton closeButton;
	private JLabel statusLabel;
	/**
	 * Result of showAndWait. save sets it to pending || needsRebuild, and a successful publish
	 * clears it.
	 */
	private boolean modified = false;
	/**
	 * Unsaved edits. While true, apply is enabled and the stage action button is disabled.
	 */
	private boolean pending = false;
	/**
	 * Set by edits and by a successful validation, and cleared by save and by a successful
	 * publish. While it is true and state is not 1, the close button stays disabled.
	 */
	private boolean needsRebuild = false;
	/**
	 * 0 means idle, 1 means a publish is in flight (the form is locked and close clears the
	 * session), and 2 is set after a compile or copy finishes.
	 */
	private int state = 0;
	/**
	 * Captured from appContext.wasCompiled() before publish locks the context, and handed back to
	 * setLocked by finishSession.
	 */
	private boolean restoreFlag;
	/**
	 * Cached mode selection; getSelectedMode refreshes it from the combo, and updateEnabledState
	 * reads it to enable validate.
	 */
	private DemoFeature mode;
	private Stage stage;

	public Project getProject() {
		return project;
	}

	/**
	 * Assigned in the static initializer from strings[16], so it depends on the table being filled
	 * first.
	 */
	private static final String resourceSuffix;

	/**
	 * transferData(false) runs before addListeners, so filling the fields and selecting combo
	 * entries does not fire markDirty and open the dialog as dirty.
	 */
	public PublishDialog(Window parent, Project project) {
		super(parent, Messages.format(strings[46]), Dialog.ModalityType.APPLICATION_MODAL);
		this.project = project;

		// Setup content pane
		getContentPane().setLayout(new MigLayout("", strings[5], strings[25]));

		// Add project name label
		JLabel nameLabel = new JLabel(Messages.format(strings[0]));
		getContentPane().add(nameLabel, strings[47]);

		// Add project name text field
		nameField = new JTextField();
		getContentPane().add(nameField, strings[28]);

		// Add notes label
		JLabel notesLabel = new JLabel(Messages.format(strings[48]));
		getContentPane().add(notesLabel, strings[54]);

		// Add notes text area
		notesArea = new JTextArea();
		notesArea.setFont(notesLabel.getFont());
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(notesArea);
		getContentPane().add(scrollPane, strings[33]);

		// Add date label
		JLabel dateLabel = new JLabel(Messages.format(strings[14]));
		getContentPane().add(dateLabel, strings[49]);

		// Add date picker
		datePicker = new JXDatePicker();
		getContentPane().add(datePicker, strings[38]);

		// Add level label
		JLabel levelDesc = new JLabel(Messages.format(strings[44]));
		getContentPane().add(levelDesc, strings[39]);

		// Add level combo box
		Vector<String> levelOptions = new Vector<>(Level2.values().length);
		for (Level2 level : Level2.values()) {
			if (level == Level2.NONE) {
				continue;
			}
			String levelLabel = level.getLabel();
			levelOptions.add(levelLabel);
		}
		levelCombo = new JComboBox<>(levelOptions);
		getContentPane().add(levelCombo, strings[21]);

		// Add mode label
		JLabel modeLabel = new JLabel(Messages.format(strings[17]));
		getContentPane().add(modeLabel, strings[36]);

		// Add mode combo box
		Vector<String> features = new Vector<>();
		features.add(Messages.format(strings[63]));
		features.add(Messages.format(strings[2]));
		features.add(Messages.format(strings[3]));
		modeCombo = new JComboBox<>(features);
		getContentPane().add(modeCombo, strings[20]);

		// Add status label and value
		JLabel statusDesc = new JLabel(Messages.format(strings[50]));
		getContentPane().add(statusDesc, strings[53]);
		statusLabel = new JLabel(strings[26]);
		getContentPane().add(statusLabel, strings[18]);

		// Add validate button
		validateButton = new JButton(Messages.format(strings[51]));
		getContentPane().add(validateButton, strings[22]);
		validateButton.addActionListener(e -> runValidation());

		// Add apply button
		applyButton = new JButton();
		applyButton.setIcon(IconLoader.load(strings[35], strings[55], 12));
		getContentPane().add(applyButton, strings[23]);

		// Add action button
		actionButton = new JButton(Messages.format(strings[64]));
		getContentPane().add(actionButton, strings[31]);

		// Add close button
		closeButton = new JButton();
		closeButton.setIcon(IconLoader.load(strings[35], strings[67], 12));
		getContentPane().add(closeButton, strings[68]);

		// Pack dialog and center it on the parent
		pack();
		setLocationRelativeTo(parent);

		transferData(false);
		addListeners();
	}

	/**
	 * Shows ValidationDialog for the selected mode. On success the project is unloaded and the
	 * stage is reset to DESIGN with state 0. Window closing is blocked until finishSession
	 * restores HIDE_ON_CLOSE. The boolean lets publish abort when validation fails.
	 */
	private boolean runValidation() {
		DemoFeature feature = getSelectedMode();
		final boolean success = ValidationDialog.showDialog(SwingUtilities.getWindowAncestor(this), feature, false);
		if (success) {
			unloadProject();
			needsRebuild = true;
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			resetToDesign();
			updateButtons();
			updateEnabledState();
		}
		return success;
	}

	/**
	 * Closes just this one project through the shared AppContext, passing false as its flag.
	 */
	public static void discardProject(final Project project) {
		final AppContext appContext = AppContext.getInstance();
		appContext.closeProjects(Arrays.asList(project), false);
	}

	private void unloadProject() {
		discardProject(project);
	}

	/**
	 * pending is set before the reset so that apply stays enabled. setStage with state 0 also
	 * unlocks the form.
	 */
	private void resetToDesign() {
		pending = true;
		project.clearChanges();
		setStage(Stage.DESIGN, 0);
	}

	/**
	 * Typing in the name field, for example, enables apply, disables the stage action and enables
	 * validate unless the cached mode is DISABLED.
	 */
	private void markDirty() {
		needsRebuild = true;
		pending = true;
		applyButton.setEnabled(true);
		actionButton.setEnabled(false);
		validateButton.setEnabled(mode != DemoFeature.DISABLED);
	}

	private void addListeners() {
		ComponentUtil.bindListener(nameField, e -> markDirty());
		ComponentUtil.bindListener(notesArea, e -> markDirty());
		datePicker.addActionListener(e -> markDirty());
		levelCombo.addActionListener(e -> markDirty());
		// getSelectedMode is called for its side effect, so that markDirty sees the new mode when
		// it decides whether validate is enabled.
		modeCombo.addActionListener(e -> {
			getSelectedMode();
			markDirty();
		});
		applyButton.addActionListener(e -> save());
		actionButton.addActionListener(e -> performAction());
		closeButton.addActionListener(e -> closeDialog());
	}

	/**
	 * modified is computed before needsRebuild is cleared. Clearing needsRebuild before
	 * transferData(true) makes that method set pending to false, which disables apply after
	 * saving.
	 */
	private void save() {
		modified = pending || needsRebuild;
		project.clearChanges();
		needsRebuild = false;
		transferData(true);
		unloadProject();
		project.applyChanges();
	}

	/**
	 * publish returns as soon as its work is queued, so the updateEnabledState call below already
	 * sees state 1 and locks the form.
	 */
	private void performAction() {
		final Stage pState = project.getStage();
		switch (pState) {
			case DESIGN: {
				publish();
				break;
			}
			case PUBLISHED: {
				revertToCompiled();
				break;
			}
			case COMPILED: {
				copyAndPublish();
				break;
			}
			default:
				break;
		}
		updateEnabledState();
	}

	/**
	 * During a publish (state 1) this button clears the session and resets state instead of
	 * hiding. Otherwise hiding ends the modal setVisible call in showAndWait.
	 */
	private void closeDialog() {
		final boolean clear = state == 1;
		if (clear) {
			final AppContext appContext = AppContext.getInstance();
			appContext.clearSession();
			state = 0;
		} else {
			setVisible(false);
		}
	}

	/**
	 * State 1 overrides the stage-based label. A stage outside the three known ones gets an empty
	 * action text.
	 */
	private void updateButtons() {
		String actionText;
		ImageIcon actionIcon;

		Stage pState = getStage();
		String applyText = Messages.format(strings[66]);
		String closeText = Messages.format(state != 1 ? strings[40] : strings[41]);
		if (state == 1) {
			actionText = Messages.format(strings[29]);
			actionIcon = IconLoader.load(strings[1], strings[65], 16);
		} else {
			switch (pState) {
				case DESIGN: {
					actionText = Messages.format(strings[58]);
					actionIcon = IconLoader.load(strings[9], strings[10], 16);
					break;
				}
				case COMPILED: {
					actionText = Messages.format(strings[11]);
					actionIcon = IconLoader.load(strings[37], strings[62], 16);
					break;
				}
				case PUBLISHED: {
					actionText = Messages.format(strings[45]);
					actionIcon = IconLoader.load(strings[13], strings[32], 16);
					break;
				}
				default: {
					actionText = "";
					actionIcon = IconLoader.load(strings[34], "", 16);
				}
			}
		}
		actionButton.setText(actionText);
		actionButton.setIcon(actionIcon);
		applyButton.setText(applyText);
		closeButton.setText(closeText);
		validateButton.setIcon(IconLoader.load(strings[61], strings[30], 16));
	}

	/**
	 * The combo index is shifted by one past NONE; the first entry, index 0, yields
	 * Level2.values()[1].
	 */
	private Level2 getSelectedLevel() {
		return Level2.values()[levelCombo.getSelectedIndex() + 1];
	}

	private Stage getStage() {
		return stage;
	}

	/**
	 * Besides returning the mode, this also stores it in the mode field, which markDirty and
	 * updateEnabledState read.
	 */
	private DemoFeature getSelectedMode() {
		switch (modeCombo.getSelectedIndex()) {
			case 1: {
				mode = DemoFeature.DEMO_PATCH;
				break;
			}
			case 2: {
				mode = DemoFeature.DEMO_HQ_FLATTEN;
				break;
			}
			default: {
				mode = DemoFeature.DISABLED;
				break;
			}
		}
		return mode;
	}

	/**
	 * Views are reset only when the mode actually changes. The combo is then moved to the matching
	 * index; any other mode selects entry 0.
	 */
	private void setMode(DemoFeature pMode) {
		if (mode != pMode) {
			AppContext.getInstance().resetViews();
		}

		mode = pMode;
		switch (mode) {
			case DEMO_PATCH: {
				modeCombo.setSelectedIndex(1);
				break;
			}
			case DEMO_HQ_FLATTEN: {
				modeCombo.setSelectedIndex(2);
				break;
			}
			default: {
				modeCombo.setSelectedIndex(0);
			}
		}
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	/**
	 * The dialog is application-modal, so setVisible(true) returns only once it is hidden. The
	 * register and unregister calls bracket that period.
	 */
	public boolean showAndWait() {
		Application.getInstance().register(this);
		setVisible(true);
		Application.getInstance().unregister(this);
		return modified;
	}

	/**
	 * Writing to the project can force the stage back to DESIGN with state 0 when the project
	 * requires it. Loading keeps the current state value. Both directions finish by setting
	 * pending from needsRebuild and refreshing the buttons.
	 */
	private void transferData(boolean toProject) {
		if (toProject) {
			project.setName(nameField.getText());
			project.setNotes(notesArea.getText());
			project.setDate(datePicker.getDate());
			project.setLevel(getSelectedLevel());
			if (project.requiresDesign()) {
				setStage(Stage.DESIGN, 0);
			}
			project.setFeature(getSelectedMode());
			pending = needsRebuild;
			updateButtons();
			updateEnabledState();
			return;
		}
		nameField.setText(project.getName());
		notesArea.setText(project.getNotes());
		datePicker.setDate(project.getDate());
		setLevel(project.getLevel());
		mode = project.getFeature();
		setMode(mode);
		setStage(project.getStage(), state);
		pending = needsRebuild;
		updateButtons();
		updateEnabledState();
	}

	/**
	 * Writes the level back to the project as well as selecting ordinal minus one in the combo.
	 */
	private void setLevel(Level2 level) {
		project.setLevel(level);
		levelCombo.setSelectedIndex(level.ordinal() - 1);
	}

	/**
	 * The stage label is shown only when this project is the active one; otherwise the status
	 * shows a fixed message.
	 */
	private void setStage(Stage pStage, int pState) {
		state = pState;
		stage = pStage;
		project.setStage(stage);
		final AppContext appContext = AppContext.getInstance();
		if (project == appContext.getActiveProject()) {
			statusLabel.setText(stage.getLabel());
			return;
		}
		statusLabel.setText(Messages.format(strings[43]));
	}

	/**
	 * For example, with state 0 and pending true, apply is on and the action is off. With state 1,
	 * every child is disabled and close is enabled only when the context cannot edit.
	 */
	private void updateEnabledState() {
		final boolean enabled = state != 1;
		ComponentUtil.setChildrenEnabled(this, enabled);
		applyButton.setEnabled(enabled && pending);
		validateButton.setEnabled(enabled && mode != DemoFeature.DISABLED);
		actionButton.setEnabled(project == AppContext.getInstance().getActiveProject() && enabled && !pending);
		closeButton.setEnabled(state == 1 && !AppContext.getInstance().canEdit() || enabled && !needsRebuild);
	}

	/**
	 * Returns null when the user cancels or validation fails, and a SKIPPED future when a publish
	 * is already running. Pending context changes are saved and the session is reset first. Mode
	 * is forced to DEMO_HQ_FLATTEN, validated and saved. The method then locks the context, sets
	 * state 1 and starts the build.
	 */
	private CompletableFuture<Status> publish() {
		if (state == 1) {
			return CompletableFuture.supplyAsync(() -> Status.SKIPPED);
		}
		final AppContext appContext = AppContext.getInstance();
		if (appContext.hasPendingChanges()) {
			Log.logger.error(strings[42]);
			appContext.prepareSave(true, true, PublishDialog.this);
			appContext.clearSession();
			appContext.resetState();
		}
		Set<?> changed = appContext.getChangedItems();
		final int num = changed.size();
		if (JOptionPane.showConfirmDialog(PublishDialog.this, Messages.format(strings[52], num),
				Messages.format(strings[7], 3), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
			return null;
		}
		if (getSelectedMode() != DemoFeature.DEMO_HQ_FLATTEN) {
			setMode(DemoFeature.DEMO_HQ_FLATTEN);
			if (!runValidation()) {
				return null;
			}
			save();
		}
		restoreFlag = appContext.wasCompiled();
		appContext.setLocked(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		state = 1;
		transferData(true);
		// Passing SwingUtilities::invokeLater as the executor runs both completion handlers on the
		// event thread, where they update components.
		return appContext.publishAsync((Set) null).thenApplyAsync(status -> {
			if (status == Status.SUCCESS) {
				onPublishSuccess();
				return status;
			}
			recoverAfterError();
			return status;
		}, SwingUtilities::invokeLater).exceptionallyAsync(e -> {
			Log.logger.error(strings[57]);
			Log.logger.error(Log.stackTrace(e));
			if (state < 2) {
				recoverAfterError();
			}
			return Status.SKIPPED;
		}, SwingUtilities::invokeLater);
	}

	private void recoverAfterError() {
		setStage(Stage.DESIGN, 0);
		finishSession();
	}

	/**
	 * Moves to COMPILED with state 2 and clears the dirty flags before finishing the session. If
	 * the user answers yes, the copy is queued with invokeLater so it starts after this handler
	 * returns.
	 */
	private void onPublishSuccess() {
		setStage(Stage.COMPILED, 2);
		needsRebuild = false;
		pending = false;
		project.revert();
		finishSession();
		modified = false;
		if (JOptionPane.showConfirmDialog(PublishDialog.this, Messages.format(strings[59]), Messages.format(strings[6]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			SwingUtilities.invokeLater(() -> copyAndPublish());
		}
	}

	/**
	 * Shared tail of the success and failure paths. It puts the lock back to the value captured
	 * before publishing and re-enables window closing.
	 */
	private void finishSession() {
		final AppContext appContext = AppContext.getInstance();
		appContext.setLocked(restoreFlag);
		unloadProject();
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		updateButtons();
		updateEnabledState();
		appContext.refreshUi();
	}

	/**
	 * The stage is set to PUBLISHED before the copy, so a failing copy or check in the try block
	 * resets it to COMPILED, unloads the project and reports the target. After a copy, a yes
	 * answer to the follow-up prompt deletes the target directory.
	 */
	private boolean copyAndPublish() {
		if (state == 1)
			return false;
		transferData(true);
		Path targetPath = resolveTargetPath();
		if (targetPath == null)
			return false;

		final AppContext appContext = AppContext.getInstance();
		Path compiledDir = appContext.getCompiledDir();
		try {
			if (!FileChecks.canWrite(targetPath, true))
				return false;
			setStage(Stage.PUBLISHED, 2);
			FileUtils.copyDirectory(compiledDir.toFile(), targetPath.toFile());
			appContext.setPublishPath(targetPath);
			project.setOutputPath(targetPath);
		} catch (Exception e) {
			setStage(Stage.COMPILED, 2);
			Log.logger.error(strings[60] + compiledDir + strings[8] + targetPath);
			Log.logger.error(Log.stackTrace(e));
			unloadProject();
			JOptionPane.showMessageDialog(null, strings[12] + targetPath, "", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		updateButtons();
		final int option = JOptionPane.showConfirmDialog(null, Messages.format(strings[56], strings[19], strings[15], targetPath),
				"", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (option == JOptionPane.YES_OPTION) {
			FileOps.deleteDirectory(targetPath);
		}
		return true;
	}

	/**
	 * Refused while publishing. Otherwise it steps back to COMPILED with state 2 and writes the
	 * form fields to the project.
	 */
	private boolean revertToCompiled() {
		if (state == 1) {
			return false;
		}
		setStage(Stage.COMPILED, 2);
		transferData(true);
		return true;
	}

	/**
	 * Returns null when the project has no files, there is no current account, the chooser is
	 * cancelled or the result is not a valid directory. An empty source path falls back to the
	 * compiled path as the chooser's start. The target is the chosen parent plus the project name,
	 * with a subfolder added when that equals the compiled path.
	 */
	public Path resolveTargetPath() {
		List<?> files = project.getFiles();
		if (files.isEmpty()) {
			return null;
		}

		Path rootPath = null;
		Account account = App.getCurrent() == null ? null : App.getCurrent().getProject();
		if (account == null) {
			Log.logger.error(strings[4]);
			return null;
		}

		Path basePath = account.getSourcePath();
		Path compilePath = account.getCompiledPath();

		if (CollectionUtil.isEmpty(basePath)) {
			basePath = compilePath;
		}
		Path existingPath = basePath;
		String filterText = Messages.format(strings[24]);
		// Prompt user to choose destination parent directory
		final Path parentPath = FileChooser.choose(filterText, existingPath, null, this, javax.swing.JFileChooser.DIRECTORIES_ONLY, List.of(), false);
		if (parentPath != null) {
			try {
				rootPath = parentPath.resolve(project.getName());
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				rootPath = parentPath.resolve(strings[27]);
			}
			if (rootPath.equals(compilePath)) {
				try {
					rootPath = rootPath.resolve(strings[16]);
				} catch (Exception e) {
					Log.logger.error(Log.stackTrace(e));
					return null;
				}
			}
			rootPath = rootPath.toAbsolutePath().normalize();
			if (!FileChecks.isValidDirectory(rootPath)) {
				rootPath = null;
			}
		}
		return rootPath;
	}

	/**
	 * Fixed table of 69 entries read by index throughout the class; it is filled once in the
	 * static initializer.
	 */
	private static final String[] strings;

	// Decodes the string table from two length-prefixed data blocks
	static {
		// count keeps running across both blocks, so the second block's entries follow the first
		// block's in the table.
		String[] decoded = new String[69];
		int count = 0;

		String data = "";
		int dataLength = data.length();
		// Each chunk is followed by one char giving the next chunk's length, and pos++ skips that
		// char. With length 23, pos goes from -1 to 0, substring(0, 23) is taken, pos becomes 23
		// and charAt(23) is the next length.
		char chunkLength = '\u0017';
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			decoded[count++] = decrypt(data.substring(pos, pos + chunkLength), 74);
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}

		data = "";
		dataLength = data.length();
		chunkLength = '\u0010';
		pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			decoded[count++] = decrypt(data.substring(pos, pos + chunkLength), 114);
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}

		strings = decoded;
		// resourceSuffix is final and reads the table, so it is assigned only after strings is
		// set.
		resourceSuffix = strings[16];
	}

	/**
	 * Each char is XORed with key ^ k, where k cycles through seven fixed values by index % 7. The
	 * result is interned, so equal entries share one instance.
	 */
	private static String decrypt(String chunk, int key) {
		char[] buffer = chunk.toCharArray();
		int length = buffer.length;
		int index = 0;
		do {
			int keyValue;
			switch (index % 7) {
				case 0:
					keyValue = 17;
					break;
				case 1:
					keyValue = 123;
					break;
				case 2:
					keyValue = 87;
					break;
				case 3:
					keyValue = 67;
					break;
				case 4:
					keyValue = 8;
					break;
				case 5:
					keyValue = 124;
					break;
				default:
					keyValue = 97;
					break;
			}
			buffer[index] = (char) (buffer[index] ^ (key ^ keyValue));
			index++;
		} while (index < length);
		return new String(buffer).intern();
	}

}
