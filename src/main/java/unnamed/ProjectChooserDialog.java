package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Presents the user with a dialog to choose, name or create a project.
 */
public class ProjectChooserDialog extends JDialog implements PathListener {

    private static final long serialVersionUID = 1L;

    public AppProject getProject() {
        return project;
    }

    public String getProjectName() {
        return projectName;
    }

    private final AppSession settings;
    private final Config projectStore;
    private AppProject project = null;
    private String projectName = "";
    private String projectLabel = "";
    private String selectedPath;

    public boolean confirmed = false;
    public UUID getProjectId() {
        return projectId;
    }
    private UUID projectId = null;

    private boolean initialized;

    private final JPanel contentPanel = new JPanel();

    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<BookRecord> projectCombo;
    private JTextField nameField;
    private JTextField newPathField;
    private JTextField existingPathField;
    private JRadioButton newRadio;
    private JRadioButton existingRadio;
    private JLabel statusLabel;
    private JLabel pathStatusLabel;
    private JLabel nameStatusLabel;
    private JLabel newStatusLabel;
    private JLabel existingStatusLabel;
    private JLabel openLabel;
    private JLabel versionLabel;
    private JLabel nameLabel;
    private JButton browseButton;
    private LanguageBox languageSelector;
    private String languageCode = "";
    public String selectedLanguage = "";
    ActionListener cancelListener;
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JPanel newPanel;
    private JPanel existingPanel;
    private JPanel recentPanel;
    private JLabel headerLabel;
    private JButton selectFolderButton;
    private JButton openFolderButton;
    private boolean newMode;
    private boolean expertMode;

    public ProjectChooserDialog(AppSession session, Config config) {
        this(session, config, null);
    }

    public ProjectChooserDialog(AppSession session, Config config, AppProject existingProject) {
        super(null, Dialog.ModalityType.TOOLKIT_MODAL);
        this.settings = session;
        projectStore = config;
        expertMode = (Boolean) Application.getOrDefault(() -> Application.getInstance().isCreatorMode(), Boolean.valueOf(false));
        if (existingProject != null) {
            project = existingProject;
            newMode = false;
        } else {
            newMode = true;
        }
        cancelListener = _action -> setVisible(false);
        KeyStroke cancelKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(cancelListener, cancelKeystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setResizable(false);
        setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.toUrl(expertMode ? strings[92] : strings[57])));
        if (newMode) {
            var recentProjects = projectStore.sortedEntries();
            ActiveItem selectedBook = App.getInstance().getActiveItem();
            if (selectedBook != null) {
                var lastBookKey = selectedBook.getName(true);
                var lastBookFolder = selectedBook.getFolderName();
                projectLabel = lastBookKey + strings[94] + lastBookFolder;
            } else if (!CollectionUtil.isEmpty(recentProjects)) {
                var lastProject = recentProjects.get(0);
                var lastBookKey = lastProject.getKey();
                var lastBookFolder = lastProject.resolveFolderName();
                projectLabel = lastBookKey + strings[94] + lastBookFolder;
            } else {
                projectLabel = Localizer.translate(strings[67]);
            }
        } else {
            var lastBookKey = project.getName(true);
            var lastBookFolder = project.getFolderName();
            projectLabel = lastBookKey + strings[94] + lastBookFolder;
        }
        projectId = UUID.randomUUID();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        var dialogTitle = expertMode ? Localizer.translate(strings[21]) : Localizer.translate(strings[93]);
        setTitle(dialogTitle);
        setBounds(100, 100, 747, 439);
        // center the dialog
        var dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (dimension.width - this.getWidth()) / 2;
        int y = (dimension.height - this.getHeight()) / 2;
        // Move the window
        this.setLocation(x, y);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[47]);
        contentPanel.setLayout(new MigLayout("", strings[82], strings[50]));
        addHeaderPanel();
        addProjectSelector();
        addLocationPanel();
        addButtons();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.initialized = true;
        updateVisibility();
        applyLocale();
        languageSelector.setDefaultLanguage(languageCode);
        setVisible(true);
    }

    private void addHeaderPanel() {
        var headerPanel = new JPanel();
        contentPanel.add(headerPanel, strings[5]);
        headerPanel.setLayout(new MigLayout(Localizer.translate(strings[35]), strings[64], strings[103]));
        var iconLabel = new JLabel("");
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setIcon(IconResources.getIconFor(true));
        headerPanel.add(iconLabel, strings[87]);
        headerLabel = new JLabel("");
        headerLabel.setFont(new Font(fontName, Font.ITALIC, 9));
        headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerPanel.add(headerLabel, strings[12]);

        versionLabel = new JLabel("");
        versionLabel.setText(strings[80] + BuildInfo.getBuildInfo() + " " + BuildInfo.getBuildDate() + " ");
        versionLabel.setToolTipText(Localizer.translate(strings[72]) + settings.getRuntimeInfo());
        versionLabel.setFont(new Font(fontName, Font.ITALIC, 9));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerPanel.add(versionLabel, strings[77]);
    }

    private void addProjectSelector() {
        recentPanel = new JPanel();
        contentPanel.add(recentPanel, strings[81]);
        recentPanel.setLayout(new MigLayout("", strings[41], strings[75]));
        var currentLabel = new JLabel("");
        openLabel = currentLabel;
        recentPanel.add(currentLabel, strings[76]);
        currentLabel.addMouseListener(new OpenLabelListener(this));
        openLabel.setIcon(IconLoader.load(iconBase, strings[100], 16));
        var projectLabel = this.projectLabel;
        statusLabel = new JLabel(strings[48] + projectLabel);
        recentPanel.add(statusLabel, strings[53]);

        statusLabel.setAlignmentX(4.0F);
        statusLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        statusLabel.setFont(new Font(fontName, Font.BOLD, 12));
        pathStatusLabel = new JLabel("");
        recentPanel.add(pathStatusLabel, strings[6]);
        pathStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
        initProjectCombo();
        selectFolderButton = new JButton("", IconLoader.load(iconBase, strings[8], 16));
        selectFolderButton.addActionListener(e -> chooseProjectFile());
        recentPanel.add(selectFolderButton, strings[13]);
        selectFolderButton.setEnabled(newMode);

        if (!expertMode) {
            return;
        }

        openFolderButton = new JButton("", IconLoader.load(iconBase, strings[90], 16));
        openFolderButton.addActionListener(e -> {
            if (!openProjectFile()) {
                showError();
            }
        });
        openFolderButton.setEnabled(newMode);
        if (!CheckItem.MSCREATOR.isActive()) {
            return;
        }

        recentPanel.add(openFolderButton, strings[28]);
    }

    private void showError() {
        var errMessage = Localizer.translate(strings[71]);
        Log.logger.error(errMessage);
        JOptionPane.showMessageDialog(this, errMessage, strings[69], JOptionPane.ERROR_MESSAGE);
    }

    private void addLocationPanel() {
        final var locationPanel = new JPanel();
        locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        contentPanel.add(locationPanel, strings[2]);
        locationPanel.setLayout(new MigLayout("", strings[24], strings[107]));
        addNameField(locationPanel);
        addLanguageSelector(locationPanel);
        newPanel = new JPanel();
        locationPanel.add(newPanel, strings[54]);
        newPanel.setLayout(new MigLayout(strings[29], strings[25], strings[32]));
        newRadio = new JRadioButton(Localizer.translate(strings[39]));
        newPanel.add(newRadio, strings[101]);
        radioGroup.add(newRadio);
        newRadio.addActionListener(event -> {
            newPathField.setEnabled(newRadio.isSelected());
            updateFieldStates(true);
        });
        newRadio.setFont(new Font(fontName, Font.ITALIC, 11));
        newRadio.setVerticalAlignment(SwingConstants.TOP);
        newRadio.setText(Localizer.translate(strings[98]));
        newStatusLabel = new JLabel("");
        newPanel.add(newStatusLabel, strings[27]);
        newStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
        newPathField = new JTextField("");
        styleReadOnlyField(newPathField, strings[51]);
        newPanel.add(newPathField, strings[31]);
        existingPanel = new JPanel();
        locationPanel.add(existingPanel, strings[84]);
        existingPanel.setLayout(new MigLayout(strings[16], strings[66], strings[3]));
        existingRadio = new JRadioButton(Localizer.translate(strings[117]));
        existingPanel.add(existingRadio, strings[55]);
        existingRadio.addActionListener(event -> {
            existingPathField.setEnabled(existingRadio.isSelected());
            updateFieldStates(true);
        });
        existingRadio.setSelected(true);
        radioGroup.add(existingRadio);
        existingRadio.setFont(new Font(fontName, Font.ITALIC, 11));
        existingRadio.setVerticalAlignment(SwingConstants.TOP);
        existingStatusLabel = new JLabel("");
        existingStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
        existingPanel.add(existingStatusLabel, strings[27]);
        existingPathField = new JTextField("");
        styleReadOnlyField(existingPathField, strings[106]);
        existingPanel.add(existingPathField, strings[96]);
        browseButton = new JButton("");
        browseButton.setIcon(IconLoader.load(iconBase, strings[18], 16));
        existingPanel.add(browseButton, strings[104]);
        browseButton.setToolTipText(Localizer.translate(strings[30]));
        browseButton.addActionListener(event -> browseForFolder());
        nameStatusLabel = new JLabel("");
        nameStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
        locationPanel.add(nameStatusLabel, strings[108]);
    }

    private void browseForFolder() {
        String startPath = existingPathField.getText();
        var selectedDirectory = new File(startPath);
        var chooser = new FileChooser(selectedDirectory);
        chooser.setDialogTitle(Localizer.translate(strings[33]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showOpenDialog(this);
        File selected = null;
        if (result == JFileChooser.APPROVE_OPTION) {
            selected = chooser.getSelectedFile();
        }
        if (selected == null) {
            return;
        }
        selectedPath = selected.getAbsolutePath();
        syncPathFields();
        updateFieldStates(true);
    }

    private void addNameField(JPanel locationPanel) {
        nameField = new JTextField("");
        nameField.setHorizontalAlignment(SwingConstants.CENTER);
        nameField.setToolTipText(Localizer.translate(strings[45]));
        nameField.addKeyListener(new NameFieldKeyListener(this));

        nameLabel = new JLabel(Localizer.translate(strings[65]));
        nameLabel.setFont(new Font(fontName, Font.BOLD, 12));
        locationPanel.add(nameLabel, strings[89]);
        var recentKeyboardKey = projectStore.getLastName();
        var defaultName = settings.getDefaultName();
        if (CollectionUtil.isBlank(recentKeyboardKey)) {
            nameField.setText(defaultName);
        } else {
            nameField.setText(recentKeyboardKey);
        }
        nameField.setFont(new Font(fontName, Font.BOLD, 14));
        nameField.setColumns(10);
        locationPanel.add(nameField, strings[19]);
    }

    private void addLanguageSelector(JPanel locationPanel) {
        languageSelector = new LanguageBox();
        languageSelector.setVisible(true);
        languageSelector.addActionListener(event -> {
            if (initialized) {
                selectedLanguage = languageSelector.getLanguage();
                Locale locale = new Locale(selectedLanguage);
                Localizer.setLocale(locale);
                Locales.setLocale(locale);
                applyLocale();
            }
        });
        locationPanel.add(languageSelector, strings[83]);
    }

    private void styleReadOnlyField(JTextField field, String tooltip) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(fontName, Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Localizer.translate(tooltip));
    }

    private void addButtons() {
        final var southPanel = new JPanel();
        String label;
        southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(southPanel, strings[0]);
        cancelButton = new JButton(Localizer.translate(strings[118]), IconLoader.load(strings[14], strings[22], 12));
        cancelButton.addActionListener(actionEvent -> {
            projectName = "";
            project = null;
            confirmed = false;
            setVisible(false);
            dispose();
        });
        cancelButton.setFont(new Font(strings[111], Font.PLAIN, 14));
        cancelButton.setActionCommand(strings[63]);
        southPanel.add(cancelButton);
        if (expertMode) {
            label = Localizer.translate(strings[15]);
        } else {
            label = Localizer.translate(strings[60]);
        }
        okButton = new JButton(label, IconLoader.load(iconBase, strings[85], 12));
        okButton.addActionListener(e -> confirmSelection());
        okButton.setFont(new Font(fontName, Font.BOLD, 14));
        okButton.setEnabled(false);
        okButton.setActionCommand(strings[40]);
        southPanel.add(okButton);
        getRootPane().setDefaultButton(okButton);
    }

    private void initProjectCombo() {
        projectCombo = new JComboBox<>();
        projectCombo.setEditable(newMode);
        projectCombo.setEnabled(newMode);
        recentPanel.add(projectCombo, strings[49]);
        populateProjectCombo();
    }

    private void populateProjectCombo() {
        Vector<BookRecord> items = new Vector<>();
        if (newMode) {
            projectCombo.setRenderer(new BasicComboBoxRenderer());
            projectCombo.setEditor(new PathComboEditor());
            projectCombo.addActionListener(_e -> refreshState());
            new ActionBinder(recentPanel, files -> loadProjectFromText(files[0].getPath()));
            new ActionBinder(projectCombo, files -> loadProjectFromText(files[0].getPath()));
            var savedProjects = projectStore.sortedEntries();
            if (savedProjects != null) {
                for (BookRecord savedProject : savedProjects) {
                    items.add(savedProject);
                }
            }
        } else {
            BookRecord e = projectStore.getOrCreateEntry(settings, project);
            if (e != null) {
                items.add(e);
            }
        }
        DefaultComboBoxModel<BookRecord> dbModel = new DefaultComboBoxModel<>(items);
        projectCombo.setModel(dbModel);

        if (!items.isEmpty()) {
            projectCombo.setSelectedIndex(0);
        }
    }

    private void loadProjectFromText(String configPath) {
        if (CollectionUtil.isBlank(configPath)) {
            return;
        }
        loadProject(Paths.get(configPath));
    }

    private void loadProject(Path rootPath) {
        project = AppProject.create(rootPath, false);
        boolean isNewProject = projectStore.findEntry(settings.getName(), project) == null;
        BookRecord e = projectStore.getOrCreateEntry(settings, project);
        e.setPath(project.getLocation());
        if (!isNewProject) {
            selectedPath = e.getDescription();
            newRadio.setSelected(e.isEnabled());
            existingRadio.setSelected(!e.isEnabled());
        }
        initialized = false;
        try {
            // Move the record to the top of the list
            projectCombo.removeItem(e);
            projectCombo.insertItemAt(e, 0);
        } finally {
            initialized = true;
        }
        projectCombo.setSelectedIndex(0);
    }

    private boolean openProjectFile() {
        var selectedPath = getSelectedPath();
        File configFile = FileDialogs.show(FileDialogMode.OPEN_ONE, selectedPath.toFile(), "", null, null, new Messages(strings[56])).getFile();
        if (configFile == null) {
            return false;
        }
        if (Account.load(configFile.toPath(), AppProject.class, AppProject.SCHEMA) == null) {
            return false;
        }
        var docx = Library.findProjectFile(configFile, false);
        loadProjectFile(docx);
        return true;
    }

    private void loadProjectFile(File configXml) {
        if (configXml == null) {
            return;
        }
        project = AppProject.create(configXml.toPath(), true);
        var rootPath = configXml.toPath().getParent();
        projectCombo.getEditor().setItem(rootPath.toString());
        loadProject(rootPath);
        project.ensureLibrary();
        syncPathFields();
    }

    private boolean chooseProjectFile() {
        var selectedPath = getSelectedPath();
        var types = new ArrayList<ExtensionFilter>();
        types.add(new ExtensionFilter(Localizer.translate(strings[114]), strings[105]));
        var chooserResult = FileDialogs.show(FileDialogMode.OPEN_ONE, selectedPath.toFile(),
                "", types, null, new Messages(strings[10]));
        if (chooserResult.isApproved()) {
            File projectFile = chooserResult.getFile();
            if (projectFile.isDirectory()) {
                projectFile = Library.findProjectFile(projectFile, false);
            }
            loadProjectFile(projectFile);
            return true;
        }
        return false;
    }

    private boolean isProjectDirectory(Path rootPath) {
        if (CollectionUtil.isEmpty(rootPath)) {
            return false;
        }
        File docxFile = rootPath.toFile();
        if (!docxFile.isDirectory()) {
            return false;
        }
        docxFile = Library.findProjectFile(docxFile, false);
        return docxFile != null && docxFile.exists();
    }

    private boolean updateExistingPanel() {
        var rootPath = getSelectedPath();
        boolean isProjectDirectory = isProjectDirectory(rootPath);
        if (isProjectDirectory) {
            loadProject(rootPath);
            project.ensureLibrary();
            syncPathFields();
        }
        return isProjectDirectory;
    }

    @NotNull
    private Path getSelectedPath() {
        BookRecord selectedItem = getSelectedProject();
        var rootPath = Paths.get(projectCombo.getEditor().getItem().toString());
        if (CollectionUtil.isEmpty(rootPath)) {
            // Path not yet configured, revert to recent paths
            if (selectedItem != null) {
                rootPath = selectedItem.getPath();
            } else {
                rootPath = FileHelpers.EMPTY;
            }
        }
        return rootPath;
    }

    private BookRecord getSelectedProject() {
        var selectedItem = projectCombo.getSelectedItem();
        BookRecord selectedProject = null;
        if (selectedItem instanceof BookRecord) {
            selectedProject = (BookRecord) selectedItem;
        }
        return selectedProject;
    }

    private void updateStatus(boolean isCurrent) {
        String message;
        Color color;
        if (isCurrent) {
            message = Localizer.translate(strings[116]);
            color = Color.BLACK;
            pathStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
            var bookName = project.getName(true);
            var bookFolder = project.getFolderName();
            projectLabel = bookName + strings[46] + bookFolder;
            openLabel.setVisible(true);
            openLabel.setToolTipText(Tooltips.describe(project));
        } else {
            message = Localizer.translate(strings[113]);
            color = Color.RED;
            pathStatusLabel.setIcon(IconLoader.load(iconBase, strings[52], 12));
            projectLabel = Localizer.translate(strings[61]);
            openLabel.setVisible(false);
        }
        pathStatusLabel.setToolTipText(message);
        statusLabel.setForeground(color);
        statusLabel.setText(projectLabel);
        statusLabel.setToolTipText(message);
        projectCombo.setForeground(color);
        projectCombo.setToolTipText(message);
    }

    private void updateVisibility() {
        if (!initialized) {
            return;
        }
        nameField.setEditable(!settings.isNameLocked());
        var usesProjectPath = settings.usesProjectPath(project);
        newRadio.setSelected(usesProjectPath);
        if (usesProjectPath) {
            existingPanel.setVisible(!settings.isPathLocked());
        } else {
            newPanel.setVisible(!settings.isPathLocked());
        }
    }

    private void refreshState() {
        if (!initialized) {
            return;
        }
        newPathField.setEnabled(newRadio.isSelected());
        existingPathField.setEnabled(existingRadio.isSelected());
        browseButton.setEnabled(existingRadio.isSelected());
        var isCurrent = updateExistingPanel();
        updateStatus(isCurrent);
        syncPathFields();
        var nameValid = validateName();
        var pathValid = updateFieldStates(isCurrent && nameValid);
        okButton.setEnabled(isCurrent && nameValid && pathValid);
    }

    final void onInputChanged() {
        var nameValid = validateName();
        var pathValid = false;
        if (nameValid) {
            var path = getSelectedPath();
            pathValid = isProjectDirectory(path);
        }
        updateFieldStates(nameValid && pathValid);
    }

    private boolean updateFieldStates(boolean enabled) {
        boolean isValid;
        if (!initialized) {
            return false;
        }
        newPathField.setEnabled(newRadio.isSelected());
        existingPathField.setEnabled(existingRadio.isSelected());
        browseButton.setEnabled(existingRadio.isSelected());
        if (enabled) {
            newRadio.setEnabled(true);
            existingRadio.setEnabled(true);
            var selected = newRadio.isSelected();
            newStatusLabel.setVisible(selected);
            existingStatusLabel.setVisible(!selected);
            disableInactivePath(!selected);
            if (selected) {
                isValid = updatePathStatus(selected, newStatusLabel);
            } else {
                isValid = updatePathStatus(selected, existingStatusLabel);
            }
            okButton.setEnabled(isValid);
        } else {
            isValid = false;
            newRadio.setEnabled(false);
            newPathField.setEnabled(false);
            newStatusLabel.setVisible(false);
            existingRadio.setEnabled(false);
            existingPathField.setEnabled(false);
            browseButton.setEnabled(false);
            existingStatusLabel.setVisible(false);
            okButton.setEnabled(false);
        }
        return isValid;
    }

    private void disableInactivePath(boolean isNew) {
        if (isNew) {
            newPathField.setEnabled(false);
            newStatusLabel.setVisible(false);
        } else {
            existingPathField.setEnabled(false);
            browseButton.setEnabled(false);
            existingStatusLabel.setVisible(false);
        }
    }

    private boolean updatePathStatus(boolean isCurrent, JLabel pathStatusLabel) {
        boolean isValid = false;
        File folder;
        if (isCurrent) {
            folder = getProjectPath().toFile();
        } else {
            folder = getTargetPath().toFile();
        }
        if (folder != null) {
            okButton.setText(expertMode
                    ? Localizer.translate(strings[11])
                    : Localizer.translate(strings[115]));
            if (folder.exists()) {
                pathStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
                pathStatusLabel.setToolTipText(Localizer.translate(strings[86]));
                okButton.setIcon(IconLoader.load(iconBase, strings[79], 12));
                isValid = folder.canWrite();
            } else {
                pathStatusLabel.setIcon(IconLoader.load(iconBase, strings[110], 12));
                pathStatusLabel.setToolTipText(Localizer.translate(strings[70]));
                okButton.setIcon(IconLoader.load(iconBase, strings[42], 12));
                isValid = true;
            }
        }
        if (!isValid) {
            pathStatusLabel.setIcon(IconLoader.load(iconBase, strings[102], 12));
            pathStatusLabel.setToolTipText(Localizer.translate(strings[44]));
        }
        return isValid;
    }

    private boolean validateName() {
        var name = nameField.getText();
        if (name.trim().equals("")) {
            nameStatusLabel.setIcon(IconLoader.load(iconBase, strings[52], 12));
            nameStatusLabel.setToolTipText(Localizer.translate(strings[68]));
            return false;
        }
        projectName = AppSession.normalize(name);
        settings.setName(projectName);
        nameField.setText(projectName);
        boolean accepted = project != null && Config.isNameAccepted(settings.getReservedNames(), settings.getReservedFolders(), project);
        if (accepted) {
            nameStatusLabel.setIcon(IconLoader.load(iconBase, strings[79], 12));
            nameStatusLabel.setToolTipText(Localizer.translate(strings[91]) + projectName + Localizer.translate(strings[17]));
        } else {
            nameStatusLabel.setIcon(IconLoader.load(iconBase, strings[42], 12));
            nameStatusLabel.setToolTipText(Localizer.translate(strings[95]) + projectName + Localizer.translate(strings[73]));
        }
        syncPathFields();
        return true;
    }

    private void syncPathFields() {
        existingPathField.setText(getTargetPath().toString());
        newPathField.setText(getProjectPath().toString());
    }

    private Path getProjectPath() {
        var path = project == null ? FileHelpers.EMPTY : settings.resolvePath(project, false, project.getLocation().toString());
        return path;
    }

    private Path getTargetPath() {
        var selectedDirectory = getSelectedDirectory();
        return settings.resolvePath(project, false, selectedDirectory);
    }

    private String getSelectedDirectory() {
        var selectedDirectory = selectedPath;
        if (CollectionUtil.isBlank(selectedDirectory)) {
            selectedDirectory = settings.getDefaultFolder();
        }
        return selectedDirectory;
    }

    private void applyLocale() {
        languageCode = Messages.locale().getLanguage();
        if (languageCode.equals("")) {
            languageCode = strings[99];
        }
        selectedLanguage = languageCode;
        var dialogTitle = expertMode ? Localizer.translate(strings[23]) : Localizer.translate(strings[4]);
        setTitle(dialogTitle);
        var version = Localizer.translate(strings[1]);
        EdfMode mode = settings.getEdition();
        if (mode != null) {
            var modeInfo = mode.getInfo();
            version = String.format(version, Messages.format(modeInfo.getKey()) + " ");
        } else {
            version = String.format(version, Messages.format(strings[36]) + " ");
        }
        headerLabel.setText(version);
        versionLabel.setToolTipText(Localizer.translate(strings[97]) + settings.getRuntimeInfo());
        selectFolderButton.setToolTipText(Localizer.translate(strings[88]));
        if(openFolderButton != null) {
            openFolderButton.setToolTipText(Localizer.translate(strings[74]));
        }
        nameField.setToolTipText(Localizer.translate(strings[34]));
        nameLabel.setText(Localizer.translate(strings[78]));
        newPathField.setToolTipText(Localizer.translate(strings[20]));
        browseButton.setToolTipText(Localizer.translate(strings[26]));
        existingPathField.setToolTipText(Localizer.translate(strings[59]));
        cancelButton.setText(Localizer.translate(strings[109]));
        okButton.setText(Localizer.translate(strings[37]));
        newRadio.setText(Localizer.translate(strings[58]));
        existingRadio.setText(Localizer.translate(strings[9]));
        refreshState();
    }

    private void confirmSelection() {
        try {
            if (!CollectionUtil.isBlank(selectedLanguage)) {
                AppSession.setLanguage(selectedLanguage);
            }
            settings.applyChanges();
            projectName = nameField.getText().trim();
            projectStore.setLastName(projectName);
            var targetPath = newRadio.isSelected() ? getProjectPath() : getTargetPath();
            var targetFolder = targetPath.toFile();
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            } else if (targetFolder.list().length > 0 && settings.confirmsNonEmptyFolder()) {
                var confirmConfig = Localizer.translate(strings[112]) + "\n" + targetPath + "\n" + Localizer.translate(strings[43]);
                System.out.println(confirmConfig);
                int answer = JOptionPane.showConfirmDialog(this, confirmConfig, Localizer.translate(strings[62]), JOptionPane.OK_CANCEL_OPTION);
                if (answer != JOptionPane.OK_OPTION) {
                    targetPath = FileHelpers.EMPTY;
                }
            }
            if (!CollectionUtil.isEmpty(targetPath)) {
                projectStore.setLastName(projectName);
                BookRecord e = projectStore.getOrCreateEntry(settings, project);
                e.setFolder(targetPath);
                e.setEnabled(newRadio.isSelected());
                if (newRadio.isSelected()) {
                    settings.setLastFolder(PathSetting.PROJECT_PATH.getValue());
                } else {
                    // Remember the chosen folder
                    var selectedDirectory = getSelectedDirectory();
                    settings.setLastFolder(selectedDirectory);
                    e.setDescription(selectedDirectory);
                }
                confirmed = true;
                setVisible(false);
                dispose();
            }
        } catch (HeadlessException e) {
            setVisible(false);
            Log.logger.debug(Log.stackTrace(e));
            System.exit(-1);
        }
    }

    @Override
    public void pathChanged(PathEvent p) {
    }

    private static final String[] strings;
    private static final String iconBase;
    private static final String fontName;

    static {
        String[] decoded = new String[119];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int seed = 84;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // each character is xored with the block seed and a seven-step key
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '4';
            pos = -1;
            seed = 59;
            secondBlock = true;
        }
        strings = decoded;
        iconBase = strings[38];
        fontName = strings[7];
    }
}
