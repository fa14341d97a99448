/*
 * Runs the main application window as a single lazily created instance: show builds a MainWindow
 * once and redisplays it on later calls. The constructor opens the account's default data, wraps
 * its tree in a sortable SceneTable with a filter panel, publishes these views through
 * Settings.propertyMap, and adds a tool bar from createToolBar. Tool bar actions lead to
 * openFiles, openFile, a validation dialog, an auto-save check box, two zoom spinners that write
 * ZoomSettings, and an About button. Static state (starting directory, always-on-top flag, window
 * size, mode and the text table read by index everywhere) is set in the static initializer before
 * any instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Main Application Window
 */
public class MainWindow implements KeyHandler, Supplier<JFrame> {
    /**
     * Starting directory passed to both file dialogs. openFiles sets it to the parent of the file
     * returned by getFile. The static initializer sets it to null.
     */
    private static File file;
    /**
     * Read by the constructor for the frame and by createToolBar for the radio button's initial
     * selection. The static initializer sets it to false.
     */
    static boolean alwaysOnTop;
    /**
     * Applied after pack, so it overrides the packed size. It starts at 1000 by 800.
     */
    static Dimension windowSize;

    /**
     * Assigned by casting the Application given to the constructor. That object must also
     * implement AppContext, or a ClassCastException ends construction.
     */
    private AppContext host = null;
    JFrame frame;
    /**
     * While true, isEditable returns false and handleKey accepts only navigation keys.
     */
    boolean readOnly = false;
    /**
     * Built in the constructor before createToolBar runs. This order matters because createToolBar
     * calls controller.getDocument() to decide whether the validation button starts disabled.
     */
    private EditController controller;
    /**
     * Holds the bar currently in the content pane. openFiles scans its components by name to
     * re-enable the validation button, and refreshToolBar swaps it.
     */
    private JToolBar toolBar;
    /**
     * Read when openFiles starts its background import. Each createToolBar call resets it to
     * false, matching the new unchecked box, so refreshToolBar also clears it.
     */
    private boolean autoSave;
    /**
     * Reused by every promptFileName call, which clears it first. handleKey reports its focus when
     * the window is editable.
     */
    JTextField pathField = new JTextField(20);

    /**
     * Filter panel labels used when Settings.getOverride returns null. The static initializer
     * fills it with the single entry stringTable[38].
     */
    private static final String[] fallbackLabels;
    private static MainWindow instance;

    @Override
    public JFrame get() {
        return frame;
    }

    public AppContext getHost() {
        return host;
    }

    @Override
    public boolean isEditable() {
        return !readOnly;
    }

    /**
     * Create the window on first use and show it.
     *
     * @param app the main application
     */
    public static void show(Application app) {
        // The constructor runs only on the first call. The Application passed on any later call is
        // ignored, and the existing window is shown again.
        if (instance == null) {
            instance = new MainWindow(app);
        }
        instance.display();
    }

    /**
     * Show the main window.
     */
    public void display() {
        // revalidate and repaint follow setVisible so layout changes made while hidden, such as a
        // tool bar swapped by refreshToolBar, are laid out and drawn.
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Build the frame with its tool bar and the table view.
     */
    private MainWindow(Application app) {
        Account account = AppContext2.getAccount();
        // The root groups are fetched before openDefault and saveAll run. They later supply the
        // tree context that the table and filter panel are built on.
        RootGroups item = account.getItems();
        account.openDefault();
        account.saveAll();
        JFrame owner = app.getFrame();
        // The frame is created while host is still null, because host is assigned on the next
        // line.
        this.frame = new MainFrame(this);
        host = (AppContext) app;
        // Lets this window react when the frame gains or loses focus, through FocusListener2.
        frame.addWindowFocusListener(new FocusListener2(this));
        // Controller
        controller = new EditController(host, account);
        // Icon
        URL iconUrl = IconResources.toUrl(stringTable[69]);
        // The same icon is rendered as squares of sizes 10, 12, 14, 16, 18 and 20. setIconImages
        // lets the platform pick the best-fitting size for each place it shows the icon.
        List<Image> images = new ArrayList<>();
        images.add(SvgRenderer.renderUrlSquare(iconUrl, 10));
        images.add(SvgRenderer.renderUrlSquare(iconUrl, 12));
        images.add(SvgRenderer.renderUrlSquare(iconUrl, 14));
        images.add(SvgRenderer.renderUrlSquare(iconUrl, 16));
        images.add(SvgRenderer.renderUrlSquare(iconUrl, 18));
        images.add(SvgRenderer.renderUrlSquare(iconUrl, 20));
        frame.setIconImages(images);
        // Tree view
        String description = Messages.get(stringTable[49]);
        String label = stringTable[75];
        TreeContext tree = item.getTreeContext();
        // The tree is marked loaded before its node list is taken for the model.
        tree.setLoaded(true);
        TreeNodeList treeNodeList = tree.getNodes();
        String[] columnTitles = Settings.getNames();
        boolean showPreview = Settings.isShowHidden();
        int maxTreeViewRows = Settings.getDepth();
        // Both property maps come from the same column titles that SpecTreeModel receives. Their
        // columns therefore line up with the model's columns.
        PropertyMap specTreeMap = TreeFactory.buildTree(columnTitles);
        PropertyMap specTreeOtherMap = TreeFactory.buildOtherTree(columnTitles);
        ArrayList filters = Settings.getFilters();
        PropertyMap defaultSelect = Settings.getDefaults();
        // Table View
        SpecTreeModel model = new SpecTreeModel(treeNodeList, columnTitles);
        model.addTreeModelListener(new TreeListener());
        SceneTable table = new SceneTable(tree, model, Settings.iconTable,
                showPreview, maxTreeViewRows,
                specTreeMap, specTreeOtherMap, filters, defaultSelect);
        // Registering the table and adding it to the application listeners lets other parts of the
        // program reach and update it.
        AppContext2.getRegistry().register(table);
        App.getListeners().add(table);
        // Table settings from the host are applied before the sorter and horizontal scrolling are
        // switched on.
        table.applySettings(host.getTableSettings());
        table.setAutoCreateRowSorter(true); // Table view as Tree view: sortable
        table.setHorizontalScrollEnabled(true);
        // Auto expand all
        table.expandAll();
        String[] filterLabels = fallbackLabels;
        // A non-null override replaces fallbackLabels as the source of the filter labels. A null
        // override keeps the one fallback label.
        String filter = Settings.getOverride();
        if (filter != null) {
            filterLabels = filter.split("");
        }
        FilterPanel filters0 = new FilterPanel(host, filterLabels);
        // The filter panel reports filter changes to the table, which is registered as its filter
        // listener.
        filters0.addFilterListener(table);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(filters0, stringTable[92]);
        tablePanel.add(new JScrollPane(table), stringTable[53]);
        // Publishes the tree, table, table panel, description and label under fixed keys through
        // the static Settings.propertyMap. This replaces any map stored there before.
        PropertyMap keyMap = new PropertyMap();
        keyMap.put(stringTable[102], tree);
        keyMap.put(stringTable[85], table);
        keyMap.put(stringTable[60], tablePanel);
        keyMap.put(stringTable[35], (Object) description);
        keyMap.put(stringTable[101], (Object) label);
        Settings.propertyMap = keyMap;
        // Clears the tree's selection handler once the views are wired.
        tree.setSelectionHandler(null);

        // Built only after controller exists, since createToolBar queries the controller's
        // document.
        toolBar = createToolBar();

        // Disable the named tool button while no document is loaded
        if (controller.getDocument() == null) {
            boolean enabled = false;
            for (Component component : toolBar.getComponents()) {
                if (component.getName() == stringTable[11]) {
                    component.setEnabled(enabled);
                }
            }
        }

        Container cp = frame.getContentPane();
        cp.add(stringTable[78], toolBar);
        cp.add(stringTable[66], tablePanel);
        frame.setTitle(Messages.get(stringTable[0])); // Finally set the title
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack first realises the components; setSize then forces windowSize, and the frame is
        // centred over the application's own frame.
        frame.pack();
        frame.setSize(windowSize);
        frame.setLocationRelativeTo(owner);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }

    /**
     * Replace the tool bar with a newly created one.
     */
    final void refreshToolBar() {
        // The null check covers a frame with no bar. Removing the old bar first keeps it from
        // staying in the content pane beside the new one.
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(stringTable[78], toolBar);
    }

    /**
     * Create a tool bar with buttons for all available tool actions.
     * @return the tool bar
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        // Every button shares this selected icon and a null disabled icon.
        String selectedIcon = stringTable[106];
        String disabledIcon = null;
        int size = Environment.getIconSize();
        // Falls back to 32 when the environment reports zero or a negative icon size. For example,
        // a reported 0 gives 32-pixel buttons.
        if (size <= 0) {
            size = 32;
        }
        // Always on Top
        String iconSvg = stringTable[62];
        String overIcon = stringTable[40];
        String selectOverIcon = stringTable[111];
        String unselectedDisabledIcon = stringTable[20];
        Messages alwaysOnTopTip = new Messages(stringTable[34]);
        // ToolAction2 receives this window, so the radio button can act on the window it belongs
        // to.
        ToolAction2 handler = new ToolAction2(this, "");
        JRadioButton alwaysOnTop = ButtonFactory.createRadioButton(
                Messages.GROUP_TITLE,
                iconSvg,
                overIcon,
                selectOverIcon,
                unselectedDisabledIcon,
                selectedIcon,
                disabledIcon,
                handler,
                alwaysOnTopTip,
                size);
        // The selection mirrors the static flag, so a rebuilt bar shows the current always-on-top
        // state.
        alwaysOnTop.setSelected(MainWindow.alwaysOnTop);
        toolBar.add(alwaysOnTop);

        toolBar.add(createSeparator());

        // Open files
        iconSvg = stringTable[96];
        overIcon = stringTable[87];
        selectOverIcon = stringTable[9];
        unselectedDisabledIcon = stringTable[86];
        Messages fileNameTip = new Messages(stringTable[77]);

        JButton fileName = ButtonFactory.createButton(null,
                iconSvg,
                overIcon,
                selectOverIcon,
                unselectedDisabledIcon,
                selectedIcon,
                disabledIcon,
                ButtonFactory.toAction(this::openFiles),
                fileNameTip,
                size);
        toolBar.add(fileName);

        // Import single file, only with build flag
        if (BuildFlags.isDevBuild()) {
            Messages fileTip = new Messages(stringTable[95]);
            fileName = ButtonFactory.createButton(null,
                    iconSvg,
                    overIcon,
                    selectOverIcon,
                    unselectedDisabledIcon,
                    selectedIcon,
                    disabledIcon,
                    ButtonFactory.toAction(this::openFile),
                    fileTip,
                    size);
            toolBar.add(fileName);
        }

        toolBar.add(createSeparator());
        // Validate
        iconSvg = stringTable[14];
        overIcon = stringTable[89];
        selectOverIcon = stringTable[68];
        unselectedDisabledIcon = stringTable[6];
        Messages validationTip = new Messages(stringTable[97]);

        // Each click builds and shows a fresh ValidationDialog over the current controller.
        JButton validate = ButtonFactory.createButton(null,
                iconSvg,
                overIcon,
                selectOverIcon,
                unselectedDisabledIcon,
                selectedIcon,
                disabledIcon,
                ButtonFactory.toAction(() ->
                        {
                            ValidationDialog dialog = new ValidationDialog(frame, controller);
                            dialog.show();
                        }
                ),
                validationTip,
                size);
        // Disable without document
        validate.setName(stringTable[90]);
        // The button starts disabled while the controller has no document. openFiles enables it
        // after a background import finishes.
        if (controller.getDocument() == null) {
            boolean enabled = false;
            validate.setEnabled(enabled);
        }
        toolBar.add(validate);
        // Auto save
        autoSave = false;
        JCheckBox box = new JCheckBox(stringTable[74]);
        // The flag follows the box on every click. The value that counts is the one read when
        // openFiles starts an import.
        box.addActionListener(e -> autoSave = box.isSelected());
        toolBar.add(box);
        // Expand to right and space out zoom settings
        toolBar.add(Box.createHorizontalGlue());
        // Zoom
        double zoomValue = ZoomSettings.getZoomX();
        // X zoom runs from 1 to 10 in steps of 1, starting at the stored value. SpinnerNumberModel
        // throws IllegalArgumentException if that value lies outside the range, so a stored 0.5
        // would stop the bar from being built.
        SpinnerNumberModel zoomModel = new SpinnerNumberModel(zoomValue, 1.0, 10.0, 1.0);
        // The spinner value goes through toString and is parsed back. For example, 3.0 becomes
        // "3.0" and is stored as 3.0.
        zoomModel.addChangeListener(e -> applyZoomX(zoomModel.getValue().toString()));
        toolBar.add(new JLabel(stringTable[48]));
        JSpinner spinner = new JSpinner(zoomModel);
        // A maximum size keeps the spinner from stretching across the tool bar's free space.
        spinner.setMaximumSize(new Dimension(150, 25));
        toolBar.add(spinner);
        zoomValue = ZoomSettings.getZoomY();
        // Y zoom allows up to 20, twice the X range, with the same range check on the stored
        // value.
        SpinnerNumberModel zoomModelY = new SpinnerNumberModel(zoomValue, 1.0, 20.0, 1.0);
        zoomModelY.addChangeListener(e -> applyZoomY(zoomModelY.getValue().toString()));
        toolBar.add(new JLabel(stringTable[70]));
        spinner = new JSpinner(zoomModelY);
        spinner.setMaximumSize(new Dimension(150, 25));
        toolBar.add(spinner);
        // About Information
        ItemInfo about = new ItemInfo(buildAboutText());
        iconSvg = stringTable[81];
        overIcon = stringTable[16];
        selectOverIcon = stringTable[16];
        unselectedDisabledIcon = stringTable[16];
        // This button has no action. The ItemInfo holding the About text takes the place where
        // other buttons pass their tooltip messages.
        toolBar.add(ButtonFactory.createButton(Messages.GROUP_TITLE,
                iconSvg,
                overIcon,
                selectOverIcon,
                unselectedDisabledIcon,
                selectedIcon,
                disabledIcon,
                null,
                about,
                size));
        return toolBar;
    }

    /**
     * Parses the spinner text and stores it as the X zoom. Text that is not a number is logged,
     * and ZoomSettings keeps its previous value.
     */
    private void applyZoomX(String value) {
        try {
            double factor = Double.parseDouble(value);
            ZoomSettings.setZoomX(factor);
        } catch (NumberFormatException e) {
            Log.logger.error(stringTable[3] + value + stringTable[110]);
        }
    }

    /**
     * Same as applyZoomX for the Y axis, with its own log text.
     */
    private void applyZoomY(String value) {
        try {
            double factor = Double.parseDouble(value);
            ZoomSettings.setZoomY(factor);
        } catch (NumberFormatException e) {
            Log.logger.error(stringTable[83] + value + stringTable[2]);
        }
    }

    /**
     * Create separator for tool bar.
     * @return the tool bar separator
     */
    private JToolBar.Separator createSeparator() {
        // Separators are 30 by 10 pixels, giving wide gaps between button groups.
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    // === KeyHandler ===

    /**
     * While read-only, only navigation keys are accepted; otherwise
     * the result is whether the text field has the focus.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        // In read-only mode the focus of pathField is never checked. The six arrow, Home and End
        // keys return true, and every other key returns false.
        if (readOnly) {
            switch (event.getKeyCode()) {
                // Common navigation keys
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                    return true;
                default:
                    return false;
            }
        }
        // When editable, the key code is ignored, and the result depends only on whether the
        // prompt field has the focus.
        return pathField.hasFocus();
    }

    /**
     * Let the user choose one file, import its entries and
     * notify about the structure change.
     */
    private void openFile() {
        // Offers one file through a single filter with two patterns, starting in the remembered
        // directory.
        FileDialogMode mode = FileDialogMode.OPEN_ONE;
        // Filter
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(stringTable[12],
                new String[]{stringTable[21], stringTable[50]}));
        ChooserResult result = FileDialogs.show(mode, file, null, filters, null,
                new Messages(stringTable[30]));
        if (result.isApproved()) {
            Account account = AppContext2.getAccount();
            File file = result.getFile();
            // The modifier from this prompt picks the tree node that receives the imported
            // entries, through getTreeSource.
            String modifier = promptFileName();
            // Ends quietly when the dialog returned no file or the path is not an existing regular
            // file.
            if (file == null || !file.isFile() || !file.exists()) {
                return;
            }
            List<FileEntry> files = FileEntry.read(file.toPath());
            // When reading yields entries, they are imported. Otherwise the final error names the
            // file.
            if (!CollectionUtil.isEmpty(files)) {
                // Log optional messages
                int skipped = 0;
                // importEntry fills this map with lists keyed by ChangeKind.
                Map changeMap = new HashMap<>();
                DocumentNode source = getTreeSource(account, modifier);
                List<String> fileNames = new ArrayList<>();
                for (FileEntry fileEntry : files) {
                    if (fileEntry == null) {
                        skipped++;
                    } else {
                        boolean added = controller.importEntry(fileEntry, account, changeMap);
                        if (!added) {
                            fileNames.add(fileEntry.getName());
                        }
                    }
                }
                // Each ChangeKind is applied once, in declaration order, against the same source
                // node. A kind with no list in the map passes null to applyChange.
                for (ChangeKind kind : ChangeKind.values()) {
                    List configs = (List) changeMap.get(kind);
                    controller.applyChange(kind, source, configs);
                }

                if (skipped > 0) {
                    Log.logger.warn(skipped + stringTable[41]);
                }
                int remain = fileNames.size();
                if (remain > 0) {
                    Log.logger.warn(remain + stringTable[100]);
                    // At most five refused names are joined. With 8 refused, the first five are
                    // listed, and the formatted message reports the other 3.
                    String list = fileNames.stream().limit(5L)
                            .collect(Collectors.joining(stringTable[82]));
                    if (remain > 5) {
                        Log.logger.warn(CollectionUtil.format(stringTable[91],
                                new Object[]{list, Integer.valueOf(remain - 5)}));
                    } else {
                        Log.logger.warn(stringTable[76] + list + "");
                    }
                }
                String fileName = file.toString();
                Log.logger.info(stringTable[67] + fileName);
                ChangeNotifier notifier = source.getNotifier();
                // The structure-modified notice on the source node follows all changes, so
                // listeners refresh once per import.
                notifier.notify(ChangeType.STRUCTURE_MODIFIED, source, false, null);
                return;
            }
            Log.logger.error(CollectionUtil.format(stringTable[108], new Object[]{file}));
        }
    }

    /**
     * Prompt the user for the modifier used for the imported entries.
     *
     * @return the entered text, or an empty string if not confirmed
     */
    private String promptFileName() {
        // The field is cleared on every prompt, so no text from an earlier import carries over.
        JPanel panel = new JPanel();
        panel.add(new JLabel(Messages.get(stringTable[5])));
        pathField.setText("");
        panel.add(pathField);
        int result = JOptionPane.showConfirmDialog(frame, panel,
                Messages.get(stringTable[64]), JOptionPane.YES_NO_OPTION);

        // Only the Yes button returns the typed text. No and closing the dialog both return an
        // empty string.
        return result == JOptionPane.YES_OPTION ? pathField.getText() : "";
    }

    /**
     * Let the user choose files and import them in the background
     * while a progress window is shown.
     */
    private void openFiles() {
        // Several files may be chosen through a filter with one pattern.
        FileDialogMode mode = FileDialogMode.OPEN_MULTIPLE;
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(stringTable[26], new String[]{stringTable[94]}));
        ChooserResult result = FileDialogs.show(mode, file, null, filters, null,
                new Messages(stringTable[33]));
        // Returns unless the dialog was approved and returned a file.
        if (!(result.isApproved() && result.getFile() != null)) {
            return;
        }
        Account account = AppContext2.getAccount();
        // Remembers the chosen file's directory as the start for the next dialog.
        file = result.getFile().getParentFile();
        // The modifier is asked for before the progress window opens, and its tree node is
        // resolved here on the calling thread.
        DocumentNode source = getTreeSource(account, promptFileName());
        // Progress
        ProgressTarget target = host.getProgressTarget();
        ProgressWindow progress = new ProgressWindow(target);
        progress.setTitle(Messages.get(stringTable[56]));
        // Each progress update sets the bar to the reported value and sets the same status text
        // again.
        Consumer<Float> monitor = bar -> {
            progress.setProgress(bar);
            progress.setStatus(Messages.get(stringTable[65]));
        };
        if (controller != null) {
            target.attach(progress);
            progress.show();
            // importFile runs on the common fork-join pool. The second stage runs only after it
            // completes normally. If importFile throws, the validation dialog, save, button
            // enabling and detach all do not happen.
            CompletableFuture.runAsync(() -> controller.importFile(result.getFiles(), source, autoSave, monitor))
                    .thenApplyAsync(current -> {
                        new ValidationDialog(frame, controller).show();
                        DataDocument document = controller.getDocument();
                        // Saves the imported document using the controller's source, target and
                        // options.
                        document.save(controller.getSource(), controller.getTarget(), controller.getOptions());
                        // Enable validation when document is loaded
                        for (Component component : toolBar.getComponents()) {
                            // Finds the validation button by the name set in createToolBar and
                            // enables it, now that a document exists.
                            if (stringTable[90].equals(component.getName())) {
                                if (!component.isEnabled()) {
                                    component.setEnabled(true);
                                }
                            }
                        }
                        // Close progress dialog
                        String text = Messages.get(stringTable[37]);
                        progress.setStatus(text);
                        // Detaching removes the progress window from the host's progress target
                        // after the final status is set.
                        target.detach(progress);
                        return true;
                    });
        }
    }

    /**
     * Opens the tag-elements configuration with the properties for that tag. A blank modifier
     * selects the configuration's whole bounds. Otherwise the modifier is looked up across
     * positions 0 to the configuration's count.
     */
    private DocumentNode getTreeSource(Account account, String modifier) {
        TreeTag tag = TreeTag.TagElements;
        PropertyMap propertyMap = ElementUtils.getProperties(tag);
        BaseConfig config = account.getItems().open(tag.getTag(), tag.getKind(), 0L, propertyMap);
        if (CollectionUtil.isBlank(modifier)) {
            return config.getBounds();
        }
        return config.getBounds().lookup(modifier, 0, config.getCount(), null);
    }

    // === Auxiliary methods ===

    /**
     * @return the text for "About" information dialog
     */
    public String buildAboutText() {
        // Builds the About text from table entries and localized messages, with separator (a line
        // end plus stringTable[17]) between sections.
        String programText = Messages.get(stringTable[43]);
        String lineEnd = stringTable[93];
        String separator = lineEnd + stringTable[17];
        StringBuilder about = new StringBuilder();
        about.append(stringTable[31]);
        about.append(stringTable[28]);
        about.append(stringTable[22]);
        about.append(stringTable[72]);
        about.append(stringTable[47]);
        about.append(stringTable[44]);
        about.append(stringTable[61]);
        about.append(stringTable[8]);
        about.append(stringTable[80]).append(programText).append(stringTable[13]);
        about.append(stringTable[105]);
        about.append(stringTable[51]);
        about.append(Messages.get(stringTable[27]));
        about.append(separator);
        about.append(stringTable[1]);
        // The minimum and maximum scales come from Settings when the text is built, formatted with
        // patterns from the table.
        String minScale = String.format(stringTable[52], Settings.getScaleMin());
        String maxScale = String.format(stringTable[98], Settings.getScaleMax());
        // Each icon section takes the description of a named icon from getIconDescription and adds
        // a message filled with scale values.
        String iconDescription = getIconDescription(stringTable[23]);
        about.append(stringTable[57]).append(iconDescription).append(stringTable[45]).append(lineEnd);
        about.append(Messages.get(stringTable[58], stringTable[7], maxScale));
        about.append(separator);
        iconDescription = getIconDescription(stringTable[71]);
        about.append(stringTable[88]).append(iconDescription).append(stringTable[15]).append(lineEnd);
        about.append(Messages.get(stringTable[25], stringTable[36], minScale, maxScale));
        about.append(separator);
        iconDescription = getIconDescription(stringTable[99]);
        about.append(stringTable[88]).append(iconDescription).append(stringTable[15]).append(lineEnd);
        about.append(Messages.get(stringTable[4], stringTable[10], minScale));
        about.append(separator);
        about.append(stringTable[19]);
        about.append(stringTable[24]);
        about.append(stringTable[107]);
        about.append(stringTable[104]);
        about.append(Messages.get(stringTable[46]));
        about.append(separator);
        about.append(stringTable[39]);
        iconDescription = getIconDescription(stringTable[109]);
        about.append(stringTable[88]).append(iconDescription).append(stringTable[15]).append(lineEnd);
        about.append(Messages.get(stringTable[84], stringTable[103]));
        about.append(separator);
        iconDescription = getIconDescription(stringTable[18]);
        about.append(stringTable[88]).append(iconDescription).append(stringTable[15]).append(lineEnd);
        about.append(Messages.get(stringTable[73], stringTable[42]));
        about.append(separator);
        about.append(stringTable[24]);
        about.append(stringTable[24]);
        about.append(stringTable[107]);
        about.append(stringTable[104]);
        about.append(Messages.get(stringTable[29]));
        about.append(stringTable[24]);
        about.append(Messages.get(stringTable[54]));
        about.append(separator);
        about.append(stringTable[32]);
        about.append(stringTable[55]);

        return about.toString();
    }

    /**
     * Return description of Icon
     * @param icon Icon
     * @return description
     */
    private String getIconDescription(String icon) {
        // Resolves the icon key through Settings.iconTable and loads it at 32 pixels only to read
        // its description.
        ImageIcon svg = IconLoader.load("", (String) Settings.iconTable.get(icon), 32);
        String description = svg.getDescription();
        // A missing description is logged with the icon key and turns into an empty string, so the
        // About text still builds.
        if (description != null) {
            return description.replace(stringTable[63], stringTable[79]);
        }
        Log.logger.error(stringTable[59] + icon);
        return "";
    }

    /**
     * Has no initializer of its own, so the value set by the static block stays until setMode is
     * called again.
     */
    private static int mode;

    public static void setMode(int mode) {
        MainWindow.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * @return 9 while no mode is set, otherwise 0
     */
    public static int getFlagValue() {
        // Returns 9 only when mode is 0. Since the static block sets 103, the result is 0 until
        // setMode(0) is called.
        int flagValue = 0;
        if (getMode() == 0) {
            flagValue = 9;
        }

        return flagValue;
    }

    /**
     * Assigned once, at the end of the static block. Every stringTable index used in this class is
     * at most 111, inside the 112 entries.
     */
    private static final String[] stringTable;

    static {
        // The table size must cover the highest index read elsewhere, which is 111.
        String[] table = new String[112];
        int index = 0;
        String string = "";
        int length = "".length();
        char delimiter = 30;
        int offset = -1;
        // The initial mode is set here, before the table is filled.
        setMode(103);
        outer:
        while (true) {
            if (string.isEmpty()) { java.util.Arrays.fill(table, ""); break outer; }
            int mask = 2;
            offset++;
            String substring = string.substring(offset, offset + delimiter);
            int count = -1;
            while (true) {
                char[] array = substring.toCharArray();
                int size = 0;
                do {
                    char letter;
                    switch (size % 7) {
                        case 0:
                            letter = '/';
                            break;
                        case 1:
                            letter = '3';
                            break;
                        case 2:
                            letter = '^';
                            break;
                        case 3:
                            letter = 'U';
                            break;
                        case 4:
                            letter = 'M';
                            break;
                        case 5:
                            letter = '@';
                            break;
                        default:
                            letter = 'T';
                            break;
                    }
                    array[size] = (char) (array[size] ^ (mask ^ letter));
                    size++;
                } while (size < array.length);
                String value = new String(array).intern();
                switch (count) {
                    case 0:
                        table[index++] = value;
                        if ((offset += delimiter) < length) {
                            delimiter = string.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        table[index++] = value;
                        if ((offset += delimiter) < length) {
                            delimiter = string.charAt(offset);
                            continue outer;
                        }
                        string = "";
                        length = "".length();
                        delimiter = '\r';
                        offset = -1;
                        break;
                }
                mask = 80;
                offset++;
                substring = string.substring(offset, offset + delimiter);
                count = 0;
            }
        }
        // The table is published only after filling finishes. The defaults below are set after it
        // because fallbackLabels reads stringTable[38].
        stringTable = table;
        file = null;
        alwaysOnTop = false;
        // Default window size applied by the constructor after pack.
        windowSize = new Dimension(1000, 800);
        fallbackLabels = new String[]{stringTable[38]};
    }

}
