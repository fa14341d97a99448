/*
 * Hosts a single Swing frame that shows a scene tree and summary above a detail editor, beside a
 * row of tabbed, filtered tables over the account's items, with a toolbar on top. The constructor
 * stores shared collaborators and builds the layout, and it sets the static instance before
 * anything else so later code can reach the window through getInstance. Each table tab is also
 * added to AppConstants.sceneTabs, and forEachNode walks that list to gather elements for
 * exportSelection. Node updates go through applyNodes, then updateNodes, which starts a TaskGroup
 * and registers this window as its listener, so progress comes back through onEvent. Export
 * folders are remembered per account in lastDirectories.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

/**
 * Acts as the TaskGroup listener for update tasks it starts, and as a key handler that can consume
 * navigation keys; registered with the AppContext2 registry only while visible.
 */
public class MainWindow2 extends JFrame 
  implements TaskGroupListener, KeyHandler
{   

    /**
     * Returns the window most recently constructed, or null if no window has been built yet; the
     * field is static, so a second construction replaces the first.
     */
    public static MainWindow2 getInstance()
    {
        return instance;
    }
    
    public Application getMainModel()
    {
        return mainModel;
    }

    /**
     * Delegates to the detail editor, so the result is null whenever the editor was never built or
     * currently shows no node.
     */
    public SceneElement getSelectedNode()
    {
        return detailPanel != null ? detailPanel.getCurrentNode() : null;
    }

    public PropertyMap getSettingsStore()
    {
        return settingsStore;
    }

    public String getProjectName()
    {
        return projectName;
    }

    /**
     * The constructor's order matters: instance and mainModel must be set before initLayout,
     * because initLayout and the panels it builds read mainModel and receive this window.
     */
    public MainWindow2(Application application, PropertyMap propertyTree, String str, PropertyMap settings)
    {
        instance = this;
        settingsStore = settings;
        setAlwaysOnTop(false);
        mainModel = application;
        projectName = str;
        projectTree = propertyTree;
        // Closing and focus events are forwarded to helper objects that keep a reference to this
        // window.
        addWindowListener(new WindowCloseHandler(this));
        addWindowFocusListener(new FocusTracker(this));
               
        setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getUrl(labels[6])));
        // Builds every panel and the toolbar; the title is computed afterwards from the feature
        // flag.
        initLayout(application);
        AppConstants.initialize();
        setTitle(buildTitle());
        // With HIDE_ON_CLOSE the frame is hidden rather than disposed; Swing hides it through
        // setVisible(false), so the override below also unregisters it from the registry.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // pack realizes the component tree first; the fixed size then replaces the packed size,
        // and the window is centred over the application's frame.
        pack();
        setSize(1300, 800);
        setLocationRelativeTo(application.getFrame());
    }

    /**
     * Chooses between two title keys depending on whether the PLATINE_DETECTION feature is active,
     * then resolves the key through Messages.
     */
    private String buildTitle()
    {
        if(Feature.PLATINE_DETECTION.isActive())
            return Messages.get(labels[100]);
        return Messages.get(labels[60]);
    }
   
    /**
     * Builds an inner vertical split (scene and summary tabs above the detail editor) inside a
     * padded panel, then places the type tabs to its left in a horizontal split; the toolbar and
     * the split go into the content pane with layout constraints taken from the label table.
     */
    private void initLayout(Application application)
    {
        JPanel contentWrapperOut = new JPanel(new BorderLayout(8, 8));
        contentWrapperOut.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // The detail editor must exist before buildSceneTabs, because the summary panel created
        // there takes it as a constructor argument.
        detailPanel = new EditorController(this, application, true);
        detailPanel.setMinimumSize(new Dimension(20, 20));
        // Registers the editor as a view, as a drawing canvas and as a panel with the model, then
        // with the registry and the task factory, so each of them can reach it.
        mainModel.addView(detailPanel);
        mainModel.addCanvas(detailPanel.getViewer().getCanvas());
        mainModel.addPanel(detailPanel);
        AppContext2.getRegistry().register(detailPanel);
        TaskFactory.attach(detailPanel);
        JTabbedPane sceneTabs = buildSceneTabs();
        JSplitPane splitLeft = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sceneTabs, detailPanel);
        splitLeft.setDividerLocation(0.3D);
        splitLeft.setOneTouchExpandable(true);
        // A resize weight of 0.25 gives the upper component a quarter of any extra height when the
        // window grows and the lower one the rest.
        splitLeft.setResizeWeight(0.25D);
        contentWrapperOut.add(splitLeft, labels[23]);
        // The type tabs are built over the item groups of the account that is current at
        // construction time.
        Account account = AppContext2.getAccount();
        RootGroups envSetup = account.getItems();
        JTabbedPane sceneTabs2 = createSceneTabs(envSetup);
        JSplitPane splitMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sceneTabs2, contentWrapperOut);
        splitMain.setOneTouchExpandable(true);
        splitMain.setDividerLocation(0.6D);
        splitMain.setResizeWeight(0.25D);
        getContentPane().add(labels[64], buildToolBar());
        getContentPane().add(labels[23], splitMain);
    }

    /**
     * Builds one tab per element kind from four parallel lists indexed by k: the filter predicate,
     * the key used to look up per-kind table settings, the tab title and the tab tooltip. All four
     * lists must keep the same length and order; adding a kind to only some of them would pair the
     * wrong settings or throw inside the loop.
     */
    private JTabbedPane createSceneTabs(RootGroups envSetup) {
        List<Predicate<SceneElement>> filters = new ArrayList<>();
        filters.add(isTypeBPredicate);
        filters.add(isTypeCPredicate);
        filters.add(isTypeGPredicate);
        filters.add(isTypeEPredicate);
        filters.add(isTypeFPredicate);
        filters.add(isTypeDPredicate);
        List<String> typePrefixes = new ArrayList<>();

        String[] tlabels = labels;

        // These keys select per-kind data fields, auto-select flag, fill mode, property types and
        // column names from AppConstants in the loop below.
        typePrefixes.add(tlabels[42]);
        typePrefixes.add(tlabels[14]);
        typePrefixes.add(tlabels[10]);
        typePrefixes.add(tlabels[92]);
        typePrefixes.add(tlabels[105]);
        typePrefixes.add(tlabels[90]);

        List<String> displayTabTitles = new ArrayList<>();
        displayTabTitles.add(Messages.get(tlabels[101]));
        displayTabTitles.add(Messages.get(tlabels[123]));
        displayTabTitles.add(Messages.get(tlabels[4]));
        displayTabTitles.add(Messages.get(tlabels[117]));
        displayTabTitles.add(Messages.get(tlabels[43]));
        displayTabTitles.add(Messages.get(tlabels[120]));

        // These strings become the tab tooltips, passed as the last argument of addTab.
        List<String> tabTitlesAfterSelection = new ArrayList<>();
        tabTitlesAfterSelection.add(Messages.get(tlabels[108]));
        tabTitlesAfterSelection.add(Messages.get(tlabels[58]));
        tabTitlesAfterSelection.add(Messages.get(tlabels[79]));
        tabTitlesAfterSelection.add(Messages.get(tlabels[49]));
        tabTitlesAfterSelection.add(Messages.get(tlabels[86]));
        tabTitlesAfterSelection.add(Messages.get(tlabels[20]));

        JTabbedPane sceneTabs = new JTabbedPane();

        // For each kind, k picks matching entries from all four lists; with six filters the loop
        // builds six tabs.
        for(int k = 0; k < filters.size(); k++)
        {
            Predicate<SceneElement> filter = filters.get(k);
            String stringselectType = typePrefixes.get(k);
            // Each SceneTab wraps one filter and is registered with the model and as an App
            // listener before it receives the item groups it displays.
            SceneTab sceneTab = new SceneTab(mainModel, this, filter);
            mainModel.addSceneTab(sceneTab);
            App.getInstance().addListener(sceneTab);
            sceneTab.setSetup(envSetup);
            ElementTree elementTree = sceneTab.getElementTree();
            // Table configuration for this kind comes entirely from AppConstants, keyed by the
            // kind's key, so two kinds sharing a key would get identical tables.
            String dataFields[] = AppConstants.getDataFields(stringselectType);
            boolean autoSelect = AppConstants.isAutoSelect(stringselectType);
            int  isFillEmpty = AppConstants.getFillMode(stringselectType);

            @SuppressWarnings("rawtypes")
            PropertyMap rootLabel = TreeFactory.createLabels(dataFields);
            @SuppressWarnings("rawtypes")
            PropertyMap specTypes = TreeFactory.createTypes(dataFields);
            @SuppressWarnings("rawtypes")
            ArrayList specPropertyTypes = AppConstants.getSpecPropertyTypes(stringselectType);
            @SuppressWarnings("rawtypes")
            PropertyMap specProperties = AppConstants.getSpecProperties(stringselectType);

            // The tree model exposes the tab's element tree with the kind's data fields as
            // columns, and the table below is built on top of it.
            SpecTreeModel treeModel = new SpecTreeModel(elementTree, dataFields);
            treeModel.addTreeModelListener(new TreeListener());

            SceneTable contentPanel = new SceneTable(sceneTab, treeModel, AppConstants.tableOptions, autoSelect, isFillEmpty, rootLabel, specTypes, specPropertyTypes, specProperties);
            sceneTab.setTable(contentPanel);
            AppContext2.getRegistry().register(contentPanel);
            // Shared table settings from the model are applied first, then a default row sorter is
            // installed so column headers sort.
            contentPanel.applySettings(mainModel.getTableSettings());
            contentPanel.setAutoCreateRowSorter(true);
            // Starts from the shared default column names and only replaces them when AppConstants
            // supplies an override string for this kind.
            String columnNames[] = MainWindow2.columnNames;
            String overrideColumnNames = AppConstants.getColumnNames(stringselectType);
            if(overrideColumnNames != null)
                columnNames = overrideColumnNames.split("");
            FilterPanel filterPanel = new FilterPanel(mainModel, columnNames);
            // The filter panel reports filter changes to the table, which is what narrows the
            // visible rows.
            filterPanel.addFilterListener(contentPanel);
            JPanel tabPanel = new JPanel(new BorderLayout());
            tabPanel.add(filterPanel, labels[59]);
            tabPanel.add(new JScrollPane(contentPanel), labels[30]);
            // Adding the tab to AppConstants.sceneTabs is what makes its elements visible to
            // forEachNode and therefore to export; a tab left out here would never be exported.
            AppConstants.sceneTabs.add(sceneTab);
            sceneTabs.addTab(displayTabTitles.get(k), null, tabPanel, tabTitlesAfterSelection.get(k));
        }

        return sceneTabs;
    }

    /**
     * Builds the two-tab pane for the upper left: the configured scene tree view and the summary
     * panel inside a scroll pane.
     */
    private JTabbedPane buildSceneTabs()
    {
        JTabbedPane tabs = new JTabbedPane();
        initSceneTree();
        tabs.addTab(Messages.get(labels[39]), null, sceneTreePanel, Messages.get(labels[26]));
        // The summary panel is handed the detail editor, which must already exist; refreshNode and
        // processNodes later call its refresh.
        summaryPanel = new DetailPanel(null, this, detailPanel);
        tabs.addTab(Messages.get(labels[34]), null, new JScrollPane(summaryPanel), Messages.get(labels[24]));
        // Index 1 is the second tab added, so the summary tab is the one shown first.
        tabs.setSelectedIndex(1);
        return tabs;
    }

    /**
     * Configures the scene tree view: three filter modes set with the same flags, grid and axes
     * hidden, animation on, overlay hidden, orthographic projection; it is then registered as
     * view, canvas and panel exactly as the detail editor is.
     */
    private void initSceneTree()
    {
        sceneTreePanel = new SelectionPanel(this, mainModel, LayoutMode.MANUAL, true, null);
        sceneTreePanel.setLabel(labels[5]);
        sceneTreePanel.setGridVisible(false);
        sceneTreePanel.setFilterMode(FilterMode.SCAN, false, true);
        sceneTreePanel.setFilterMode(FilterMode.UHD, false, true);
        sceneTreePanel.setFilterMode(FilterMode.SCANUHD, false, true);
        sceneTreePanel.setShowGrid(false);
        sceneTreePanel.setShowAxes(false);
        sceneTreePanel.setAnimated(true);
        sceneTreePanel.setLocked(false);
        sceneTreePanel.getViewer().setOverlayVisible(false);
        sceneTreePanel.setMinimumSize(new Dimension(20, 20));
        sceneTreePanel.setTooltip(labels[48]);
        sceneTreePanel.setHint(labels[93]);
        sceneTreePanel.setAlignment(Alignment.TOP);
        mainModel.addView(sceneTreePanel);
        sceneTreePanel.getViewer().setShading(Shading.ESON);
        sceneTreePanel.getViewer().setProjection(Projection.ORTHOGRAPHIC);
        mainModel.addCanvas(sceneTreePanel.getViewer().getCanvas());
        mainModel.addPanel(sceneTreePanel);
    }

    final SceneElement getSelectedNodeOrNull()
    {
        return detailPanel != null ? detailPanel.getCurrentNode() : null;
    }

    /**
     * The account is handed to the tree only when showing; hiding just deactivates both views. The
     * detail editor is toggled after the frame's own visibility changes.
     */
    public void setVisibleAndRefresh(boolean flag)
    {
        Account account = AppContext2.getAccount();
        sceneTreePanel.setActive(flag);
        if(flag)
            sceneTreePanel.setAccount(account);
        setVisible(flag);
        if(detailPanel != null)
            detailPanel.setActive(flag);
    }

    /**
     * Lays out the toolbar left to right: always-on-top toggle, export button, then four action
     * buttons separated by separators, an empty spacing label, the hidden progress panel, and a
     * blue text action that feeds files to importFiles.
     */
    private JToolBar buildToolBar()
    {
        // An orientation of 0 is SwingConstants.HORIZONTAL, and setFloatable(false) stops the bar
        // being dragged out of the window.
        JToolBar toolBar = new JToolBar(0);
        toolBar.setFloatable(false);
        addAlwaysOnTopToggle(toolBar);
        toolBar.addSeparator(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        addExportButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        addReloadButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        addSaveButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        addRemoveButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        addAddButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        JLabel label = new JLabel("");
        label.setBorder(new EmptyBorder(0, 20, 0, 10));
        label.setMinimumSize(new Dimension(200, 30));
        toolBar.add(label);
        // The progress panel stays in the toolbar but hidden until processNodes or a task event
        // shows it.
        toolBar.add(progressDialog);
        progressDialog.setVisible(false);
        String buttonLabel = Messages.get(labels[98]);
        new ActionBinder(toolBar, TextIcons.create(Color.BLUE, buttonLabel), true, this::importFiles);
        return toolBar;
    }

    /**
     * Adds a button bound to a RefreshAction2; like the other action buttons it is enabled only
     * when the PLATINE_DETECTION feature reports enabled, which is checked once, at build time.
     */
    private void addAddButton(JToolBar toolbar)
    {
        Messages spectooltip = new Messages(labels[55]);
        RefreshAction2 actionAdd = new RefreshAction2(this, "");
        
        JButton importButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] {labels[102]}), labels[104], null, actionAdd, spectooltip, BUTTON_SIZE);
        importButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolbar.add(importButton);
    }

    /**
     * Adds a button bound to a ReloadAction, enabled by the same feature check.
     */
    private void addRemoveButton(JToolBar toolbar) {
        Messages spectooltip = new Messages(labels[112]);
        ReloadAction actionAdd = new ReloadAction(this, "");
        
        JButton importButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] {labels[73]}), labels[104], null, actionAdd, spectooltip, BUTTON_SIZE);
        importButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolbar.add(importButton);
    }

    /**
     * Adds a button bound to a SaveAction, which receives this window twice, once as owner and
     * once as a further argument.
     */
    private void addSaveButton(JToolBar toolbar) {
        Messages spectooltip = new Messages(labels[111]);
        SaveAction actionAdd = new SaveAction(this, "", this);
        
        JButton importButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] {labels[85]}), labels[104], null, actionAdd, spectooltip, BUTTON_SIZE);
        importButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolbar.add(importButton);
    }

    /**
     * Despite the method name, the button added here is bound to a DeleteAction.
     */
    private void addReloadButton(JToolBar toolbar) {

        Messages spectooltip = new Messages(labels[13]);
        DeleteAction actionAdd = new DeleteAction(this, "");
        
        JButton importButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] {labels[28]}), labels[104], null, actionAdd, spectooltip, BUTTON_SIZE);
        importButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolbar.add(importButton);
    }

    /**
     * Returns true only for the Yes choice; No, or closing the dialog, yields false.
     */
    private boolean confirm(String title, String message)
    {
        if(JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    /**
     * Adds the button whose ExportAction receives this window twice; enabled by the same feature
     * check as the others.
     */
    private void addExportButton(JToolBar toolbar)
    {
        Account account = AppContext2.getAccount();
        RootGroups envSetup = account.getItems();
        Messages spectooltip = new Messages(labels[129]);
        ExportAction actionBond = new ExportAction(this, "", this);
        
        JButton importButton = ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[] {labels[114]}), labels[127], null, actionBond, spectooltip, BUTTON_SIZE);
        importButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolbar.add(importButton);
    }

    /**
     * The toggle's pressed and released icons come from two label entries; its initial state
     * mirrors isAlwaysOnTop, which the constructor set to false before the layout was built, so it
     * starts unselected.
     */
    private void addAlwaysOnTopToggle(JToolBar toolbar)
    {
        
        Messages spectooltip = new Messages(labels[36]);
        AlwaysOnTopAction actionExit = new AlwaysOnTopAction(this, "");
        String pressIcon = labels[31];
        String toggleIcon = labels[18];
        
        alwaysOnTopBox = ButtonFactory.createToggleButton(null, ButtonFactory.loadToggleIcon(pressIcon, toggleIcon), labels[104], null, actionExit, spectooltip, BUTTON_SIZE);
        alwaysOnTopBox.setSelected(isAlwaysOnTop());
        toolbar.add(alwaysOnTopBox);
    }

    /**
     * Asks which element kinds to export, then writes either one combined file or one file per
     * kind, remembers the chosen folder for the current account, and finally offers to open that
     * folder. Any cancel, empty result or write failure returns early without that offer.
     */
    final void exportSelection()
    {
        Account account = AppContext2.getAccount();
        // The options dialog is created once and reused, so the choices made in it persist between
        // exports.
        if(exportHelper == null)
            exportHelper = new OptionsDialog(this);
        // ask until at least one element type is chosen or the dialog is cancelled
        List<String> elements;
        // elements starts null, so the dialog is always shown at least once; after each showing
        // the selected types are read again, and the loop only ends with a non-empty list or a
        // dialog result of 2, which aborts the export.
        for(elements = null; CollectionUtil.isEmpty(elements); elements = exportHelper.getSelectedTypes())
            if(exportHelper.showDialog(MainWindow2.this) == 2)
                return;
        // The default file is the account's export file name inside the folder remembered for that
        // account, or the folder resolved from the environment on first use.
        Path exportDir = resolveExportDir(account);
        File file = exportDir.resolve(account.getExportFileName()).toFile();
        FileChooser fileSetupChooser = new FileChooser(exportDir.toFile());
        fileSetupChooser.setDialogTitle(Messages.get(labels[128]));
        fileSetupChooser.setMultiSelectionEnabled(false);
        fileSetupChooser.setAcceptAllFileFilterUsed(false);
        fileSetupChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        String error = "";
        // In combined mode every chosen kind's predicate is OR-ed into one, and all matching
        // elements go to a single export call.
        if(exportHelper.isCombined())
        {
            Predicate<SceneElement> predicate = null;
            // Each name is switched on its hash code and then compared with equals, so a name
            // whose hash collides but whose text differs adds nothing, and unknown names fall
            // through to default.
            for(String elementName : elements)
                switch(elementName.hashCode())
                {
                default:
                    break;

                case -1846435544:
                    if(elementName.equals(labels[62]))
                        predicate = predicate == null ? isTypeAPredicate : predicate.or(isTypeAPredicate);
                    break;

                case -1103457724: 
                    if(elementName.equals(labels[19]))
                        predicate = predicate == null ? isTypeDPredicate : predicate.or(isTypeDPredicate);
                    break;

                case 2104238: 
                    if(elementName.equals(labels[71]))
                        predicate = predicate == null ? isTypeFPredicate : predicate.or(isTypeFPredicate);
                    break;

                case 93087508: 
                    if(elementName.equals(labels[57]))
                        predicate = predicate == null ? isPlatinePredicate : predicate.or(isPlatinePredicate);
                    break;
                }

            // If none of the chosen names matched a known kind, the export ends without any
            // message.
            if(predicate == null)
                return;
            
            fileSetupChooser.setDialogTitle(Messages.get(labels[84]));
            fileSetupChooser.setDialogType(FileChooser.OPEN_DIALOG);
            if(fileSetupChooser.showSaveDialog(this) != FileChooser.APPROVE_OPTION)
                return;
            file = fileSetupChooser.getSelectedFile();
            // Remembering the parent folder means the next resolveExportDir call for this account
            // returns it from the map instead of asking the environment.
            lastDirectories.put(account, file.toPath().getParent());
            // Collects matching elements from every registered scene tab, ignoring the selection
            // flag and counting nothing.
            List<SceneElement> list = collectNodes(predicate, false, null);
            if(CollectionUtil.isEmpty(list))
            {
                JOptionPane.showMessageDialog(MainWindow2.this, Messages.get(labels[122]));
                return;
            }
            // A second target path is derived from the chosen path with the current time,
            // formatted by the pattern in the label table, placed between the base name and the
            // extension; FilenameUtils.getExtension returns the extension without its dot.
            String exportPath = file.getAbsolutePath();
            Date nowdate = new Date();
            SimpleDateFormat timedateformator = new SimpleDateFormat(labels[67]);
            String timetagDate = timedateformator.format(nowdate);
            String timetagExtension = FilenameUtils.getExtension(exportPath);
            String timetagExportPath = FilenameUtils.removeExtension(exportPath) + "" + timetagDate + "" + timetagExtension;
            // Only the time-stamped path is checked for writability; if it fails, the user sees
            // the path in a message and nothing is written.
            if(!FileHelpers.isWritable(timetagExportPath))
            {
                JOptionPane.showMessageDialog(MainWindow2.this, labels[21] + timetagExportPath + labels[78]);
                return;
            }
            // writeCombined returns null on success; a non-null value is shown to the user and,
            // being non-blank, also stops the run at the check after both branches.
            error = ExportWriter.writeCombined(list, exportPath, timetagExportPath);
            if(error != null)
            {
                JOptionPane.showMessageDialog(MainWindow2.this, error);
            }
        } else
        {
            // Separate mode pre-fills the chooser with the default file and continues only when
            // the dialog returns 0.
            fileSetupChooser.setDialogType(1);
            fileSetupChooser.setSelectedFile(file);
            if(fileSetupChooser.showSaveDialog(MainWindow2.this) != 0)
                return;
            file = fileSetupChooser.getSelectedFile();
            lastDirectories.put(account, file.toPath().getParent());
            String path = fileSetupChooser.getSelectedFile().getAbsolutePath();
            // Strips the chosen file's trailing extension string, so each kind's file is the
            // remaining path plus a kind-specific suffix plus that extension; a chosen path P
            // followed by extension E becomes P plus suffix plus E.
            String outExtensionCut = labels[97];
            if(path.endsWith(outExtensionCut))
                path = path.substring(0, path.length() - outExtensionCut.length());
            for(int i = 0; i < elements.size(); i++)
            {
                String tempPath = "";
                Predicate<SceneElement> Exporterpredicate = null;
                String[] mapping = null;
                String outExtension = labels[125];
                String elementName = elements.get(i);
                // Each known kind supplies its own suffix, column mapping and predicate; the
                // platine kind reuses the typeD column mapping with its own predicate.
                switch(elementName.hashCode())
                {
                case -1846435544: 
                    if(elementName.equals(labels[2]))
                    {
                        tempPath = path + labels[32] + outExtensionCut;
                        mapping = AppConstants.typeAColumns;
                        Exporterpredicate = isTypeAPredicate;
                    }
                    break;

                case -1103457724: 
                    if(elementName.equals(labels[25]))
                    {
                        tempPath = path + labels[68] + outExtensionCut;
                        mapping = AppConstants.typeDColumns;
                        Exporterpredicate = isTypeDPredicate;
                    }
                    break;

                case 2104238: 
                    if(elementName.equals(labels[0]))
                    {
                        tempPath = path + labels[53] + outExtensionCut;
                        mapping = AppConstants.typeFColumns;
                        Exporterpredicate = isTypeFPredicate;
                    }
                    break;

                case 93087508: 
                    if(elementName.equals(labels[57]))
                    {
                        tempPath = path + labels[81] + outExtensionCut;
                        mapping = AppConstants.typeDColumns;
                        Exporterpredicate = isPlatinePredicate;
                    }
                    break;
                }
                // Names that matched no kind leave tempPath empty and are skipped; the first
                // failed write shows a message and stops the remaining kinds.
                if(!tempPath.equals(""))
                {
                    List<SceneElement> predicatedlist = collectNodes(Exporterpredicate, false, null);
                    if(!ExportWriter.writeSeparate(predicatedlist, mapping, tempPath, outExtension))
                    {
                        JOptionPane.showMessageDialog(MainWindow2.this, Messages.get(labels[27]));
                        return;
                    }

                }
            }

        }
        // Shared tail of both modes: a missing file or a recorded error is logged as fatal and
        // ends the run before the open-folder prompt.
        if(file == null || !CollectionUtil.isBlank(error))
        {
            Log.logger.fatal(labels[96]);
            return;
        }
        Logger v = Log.logger;
        String fileout = String.valueOf(file);
        v.info(labels[15] + fileout);
        // The folder offered for opening is the parent of the file the user chose, not the
        // time-stamped path.
        Path targetPath = file.toPath().getParent();
        if(JOptionPane.showConfirmDialog(MainWindow2.this, Messages.get(labels[75]) + targetPath + "\n" + Messages.get(labels[47]), labels[66], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        FileHelpers.open(targetPath);
    }

    /**
     * Walks all scene tabs and returns the elements accepted by the predicate; a null predicate
     * yields an empty list. When onlyselected is true only elements with flag 2 are kept, and each
     * other match increments the counter, which is reset to 0 first. For three matches of which
     * one is flagged, the list holds one element and the counter ends at 2.
     */
    private List<SceneElement> collectNodes(Predicate<SceneElement> Exporterpredicate, boolean onlyselected, Counter counter)
    {
        List<SceneElement> list = new ArrayList<>();
        if(counter != null)
            counter.setValue(0);
        forEachNode((n) -> { 
            if(Exporterpredicate != null && Exporterpredicate.test(n))
            {
                if(!onlyselected || n.hasFlag((byte)2))
                    list.add(n);
                else if(counter != null)
                    counter.increment();
            }
        } );

        return list;
    }

    /**
     * Visits the elements of each tab registered in AppConstants.sceneTabs, in list order,
     * skipping null entries.
     */
    private void forEachNode(Consumer<SceneElement> consumer)
    {
        for(Iterator<SceneTab> iterator = AppConstants.sceneTabs.iterator(); iterator.hasNext();)
        {
            SceneTab sceneTab = iterator.next();
            if(sceneTab == null)
                continue;
            sceneTab.forEach(consumer);
        }

    }

    /**
     * An empty array does nothing; each file whose lower-cased extension equals the accepted label
     * entry is imported, and every other file is skipped without a message.
     */
    private void importFiles(File files[])
    {
        if(files.length > 0)
        {
            Account account = AppContext2.getAccount();
            RootGroups envSetup = account.getItems();
            for(File file : files)
            {
                String fileName = file.getAbsolutePath();
                String extension = FilenameUtils.getExtension(fileName).toLowerCase();
                if(extension.equals(labels[38]))
                    importFile(envSetup, file);
            }

        }
    }

    /**
     * Looks up the account's folder in lastDirectories, resolving and caching it on first use, and
     * recreates it if it has since been removed. A failure to create it is only logged as a
     * warning; the path is returned anyway.
     */
    private Path resolveExportDir(ActiveItem item)
    {
        Environment envSettings = Environment.getInstance();
        // computeIfAbsent stores whatever resolveDir returns, including the fallback default
        // directory, so a failed folder is not retried for that item later.
        Path p = lastDirectories.computeIfAbsent(item, (k) -> resolveDir(item, envSettings));
        File file = p.toFile();
        if(!file.exists() && !file.mkdirs())
        {
            Logger v = Log.logger;
            String s = String.valueOf(p);
            v.warn(labels[61] + s + labels[9]);
        }
        return p;
    }

    /**
     * Creates the environment's export folder for the item if needed; if it neither exists nor can
     * be created, the error is logged, the user is warned, and the environment's default directory
     * is returned without being created here.
     */
    private Path resolveDir(ActiveItem item, Environment envSettings)
    {
        Path p = envSettings.getExportDirectory(item);
        File file = p.toFile();
        if(file.exists() || file.mkdirs())
        {
            return file.toPath();
        } else
        {
            String msg = labels[44] + file.getAbsolutePath();
            Log.logger.error(msg);
            String errorMessage = labels[88] + file.getAbsolutePath();
            JOptionPane.showMessageDialog(getInstance(), errorMessage, labels[46], JOptionPane.WARNING_MESSAGE);
            return envSettings.getDefaultDirectory(item, false);
        }
    }

    /**
     * Imports one file into the DacElements configuration of the given item groups and then shows
     * a dialog with the outcome and every entry collected in a fresh Context during loading.
     */
    private void importFile(RootGroups envSetup, File file)
    {
        Logger v = Log.logger;
        String fname = file.getName();
        v.info(labels[35] + fname);
        Context h = new Context();
        String fileName = file.getName().trim();
        String extension = fileName.substring(fileName.lastIndexOf("") + 1).toLowerCase();
        // The extension is switched by hash code and confirmed with equals; only the two accepted
        // extensions continue, and anything else returns without logging beyond the line above.
        switch(extension.hashCode())
        {
        case 118807: 
            if(!extension.equals(labels[126]))
                return;
            break;

        case 3420221: 
            if(!extension.equals(labels[72]))
                return;
            break;

        default:
            return;
        }

        // The bounds node is read from the configuration before prepare is called, and the
        // importer loads the file against those bounds.
        BaseConfig config = envSetup.getConfig(ElementType2.DacElements);
        DocumentNode bounds = config.getBounds();
        config.prepare();

        String dialogTitle = labels[119];

        Importer importer = new Importer(mainModel, h);
        boolean success = importer.load(file.getAbsolutePath(), bounds, null);

        // Only the success flag from load picks the status text; the detail comes from the entries
        // the Context gathered.
        String status = success ? Messages.get(labels[63]) : Messages.get(labels[56]);

        MessageDialog dialog = new MessageDialog(Messages.get(dialogTitle), status, h.getEntries(), MainWindow2.this);
        dialog.setIconName(labels[7]);
        dialog.setVisible(true);
    }

    /**
     * Lets the user edit the two level values, each limited to the range 0 to 100; a null result
     * from the dialog means cancel and leaves both values unchanged.
     */
    private void chooseOptions()
    {
        String messageText2[] = {
            Messages.get(labels[116]), Messages.get(labels[82])
        };
        Integer currentValue[] = {
            AppConstants.primaryLevel, AppConstants.secondaryLevel
        };
        Integer minValue[] = {
            Integer.valueOf(0), Integer.valueOf(0)
        };
        Integer maxValue[] = {
            Integer.valueOf(100), Integer.valueOf(100)
        };
        Integer newValue[] = (new ValueDialog(Messages.get(labels[12]), true, "", MainWindow2.this)).showDialog(messageText2, currentValue, minValue, maxValue);
        if(newValue != null)
        {
            AppConstants.primaryLevel = newValue[0];
            AppConstants.secondaryLevel = newValue[1];
        }
    }

    /**
     * Only a non-null node that reports pending changes is refreshed, and it is refreshed as the
     * selected node.
     */
    public void onNodeSelected(SceneElement n)
    {
        if(n == null)
            return;
        if(n.hasChanges())
            refreshNode(n, true, true);
    }

    /**
     * Only a non-null active node is refreshed, passed with selected set to false.
     */
    public void onNodeActivated(SceneElement n)
    {
        if(n == null)
            return;
        if(n.isActive())
            refreshNode(n, true, false);
    }

    /**
     * Invalidates the node, stamps it modified now, clears its dirty flag and asks for a shape
     * recalculation; the detail editor is updated only if it currently shows this node, and the
     * summary is always refreshed. With a null node the first block is skipped, but the editor
     * still updates when it shows no node either.
     */
    public void refreshNode(SceneElement treeNode, boolean forceUpdate, boolean selected)
    {
        if(treeNode != null)
        {
            treeNode.invalidate();
            treeNode.setModified(new Date(), true);
            treeNode.setDirty(false);
            treeNode.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }
        if(detailPanel != null && detailPanel.getCurrentNode() == treeNode)
            detailPanel.updateNode(forceUpdate, selected);
        if(summaryPanel != null)
            summaryPanel.refresh();
    }

    /**
     * nodes and messages are parallel lists matched by index, so messages must hold at least as
     * many entries as nodes or messages.get throws. The log buffer is cleared and given a header
     * entry with the current time, any previous task is cancelled, and a new task is started with
     * this window as its listener.
     */
    public void updateNodes(List<SceneElement> nodes, List<PropertyMap> messages)
    {
        String nodename;
        String nodeDate;
        int index;
        String nodeData;
        index = 0;

        if(logBuffer != null)
        {
            logBuffer.clear();
            nodename = labels[3];
            nodeDate = (new Date()).toString();
            logBuffer.add(nodename, labels[1] + nodeDate);
        }
        for(Iterator<SceneElement> iterator = nodes.iterator(); iterator.hasNext();)
        {
            SceneElement currentNode = iterator.next();
            PropertyMap nodeInfo = messages.get(index);
            nodeData = labels[118];
            PropertyMap nodeStatus = (PropertyMap)nodeInfo.get(nodeData);

            // A node's status is set only when its message carries the cancel flag as true; a
            // missing flag defaults to false.
            boolean isCancelled = nodeInfo.getBoolean(labels[94], false);
            if(isCancelled)
                currentNode.setStatus(nodeStatus, isCancelled);
            index++;
        }

        // Cancelling before replacement keeps at most one task started here as the current one.
        if(currentTask != null)
            currentTask.cancel();
        currentTask = TaskFactory.create(nodes, messages, projectName, settingsStore, logBuffer);
        if(currentTask != null)
        {
            currentTask.addListener(this);
            nodename = labels[76];
            Messages statusMessage = new Messages(nodename);
            mainModel.showStatus(statusMessage, 0, Messages.INFO);
            // The task runs on the calling thread; onEvent hands its Swing work to invokeLater, so
            // progress updates reach the event thread either way.
            currentTask.run();
        }
    }

    /**
     * Filters the nodes and builds one message map per kept node, then passes both parallel lists
     * to updateNodes. With forceUpdate, marked nodes are dropped; with markAll, composite nodes
     * are always kept and other nodes only if they have changes. For example, with markAll true, a
     * composite with no changes is kept, a plain node with no changes is dropped, and a plain node
     * with three changes is kept.
     */
    public void applyNodes(List<SceneElement> nodes, boolean forceUpdate, boolean markAll)
    {
        List<SceneElement> newNodes = new ArrayList<>();
        List<PropertyMap> messages = new ArrayList<>();
        Iterator<SceneElement> iterator = nodes.iterator();
        while(iterator.hasNext())
        {
            SceneElement currentNode = iterator.next();
            boolean needsAction = true;
            boolean nodeMarked = currentNode.isMarked();
            if(forceUpdate && nodeMarked)
                continue;
            if(markAll)
            {
                if(currentNode instanceof CompositeElement)
                    needsAction = true;
                else if(currentNode.getChangeCount() == 0)
                    needsAction = false;
            }
            if(!needsAction)
                continue;
            newNodes.add(currentNode);
            PropertyMap message = new PropertyMap();
            String nodename = labels[54];
            message.put(nodename, Boolean.valueOf(false));
            message.put(labels[124], Boolean.valueOf(false));
            if(currentNode.isMultiPart())
            {
                for(int j = 0; j < 2; j++)
                    message.put(labels[99] + j, Boolean.valueOf(true));
            } else
            {
                message.put(labels[52], Boolean.valueOf(true));
            }
            nodename = labels[69];
            // This flag uses the same type comparison as isTypeBPredicate.
            boolean isTypeB = currentNode.getType().equals(labels[57]);
            message.put(nodename, Boolean.valueOf(isTypeB));
            messages.add(message);
        } 
        updateNodes(newNodes, messages);
    }

    /**
     * Records when markAndApply was last called.
     */
    long startTime;
    /**
     * Both flags are false, so applyNodes keeps every node and queues all of them.
     */
    public void markAndApply(List<SceneElement> selectedNodes)
    {
        startTime = System.currentTimeMillis();
        boolean forceUpdate = false;
        boolean markAll = false;
        applyNodes(selectedNodes, forceUpdate, markAll);
    }

    /**
     * Refreshes nodes synchronously on the caller's thread with the progress panel shown as
     * indeterminate, using the same filters as applyNodes plus a check that the node is active,
     * then reports how many nodes were refreshed. For five active nodes with forceUpdate true and
     * two of them marked, the count shown is 3.
     */
    public void processNodes(List<SceneElement> nodeList, boolean forceUpdate, boolean someflag)
    {
        
        progressDialog.setVisible(true);
        String loadSpecsText = labels[45];
        progressDialog.setStatusText(loadSpecsText);
        int env = 0;
        progressDialog.setIndeterminate(true);
        
        Logger v = Log.logger;
        String startString = labels[8];
        v.info(startString);
        for(Iterator<SceneElement> iterator = nodeList.iterator(); iterator.hasNext();)
        {
            SceneElement currentNode = iterator.next();
            
            boolean updateStatus = true;
            if(forceUpdate && currentNode.isMarked())
                continue;
            if(someflag)
            {
                if(currentNode instanceof CompositeElement)
                    updateStatus = true;
                else
                    if(currentNode.getChangeCount() == 0)
                        updateStatus = false;
            }
            if(updateStatus && currentNode.isActive())
            {
                env++;
                refreshNode(currentNode, true, false);
                
            }
        }
        // Requires the summary panel built in initLayout; it is refreshed once after the loop in
        // addition to the per-node refreshes.
        summaryPanel.refresh();
        Logger v2 = Log.logger;
        String endString = labels[22];
        v2.info(endString);
        progressDialog.setVisible(false);
        progressDialog.setStatusText("");
        JOptionPane.showMessageDialog(MainWindow2.this, new Messages(labels[65], Integer.valueOf(env)), Messages.get(labels[95]), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Reads the progress fields from the event's property map; the values must be present with
     * Integer and Double types, or the casts and unboxing throw. The progress value is always
     * written back under another key before returning.
     */
    @Override
    public void onEvent(TaskEvent evt)
    {
        PropertyMap params = evt.getProperties();
        TaskGroup eventSource1 = (TaskGroup)params.get(labels[29]);
        int min = (Integer)params.get(labels[33]);
        int max = (Integer)params.get(labels[16]);
        int cur = (Integer)params.get(labels[91]);
        double progressValue = ((Double)params.get(labels[17])).doubleValue();
        if(progressDialog != null)
        {
            // When max equals 3, a detail-editor refresh and a reset are queued instead of a
            // progress update.
            if(max == 3)
            {
                SwingUtilities.invokeLater(new RefreshTask(detailPanel));
                SwingUtilities.invokeLater(new ResetTask(this));
                
                params.put(labels[83], Double.valueOf(progressValue));
                return;
            }
            SwingUtilities.invokeLater(new ShowWindowTask(this));
            // The fraction becomes a truncated percentage: 0.456 gives 45.
            SwingUtilities.invokeLater(new SetValueTask(this, (int)(100D * progressValue)));
        }
        params.put(labels[83], Double.valueOf(progressValue));
    }

    /**
     * Registration follows visibility, and it happens before the frame itself is shown or hidden.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            AppContext2.getRegistry().register(this);
        } else{
            AppContext2.getRegistry().unregister(this);
        }
        super.setVisible(visible);
    }

    /**
     * Consumes only key codes 35 to 40, which KeyEvent defines as End, Home and the four arrow
     * keys, and only while keyNavigationEnabled is true; that flag starts false, so by default no
     * key is consumed.
     */
    @Override
    public boolean handleKey(KeyEvent evt)
    {
        if(keyNavigationEnabled)
            switch(evt.getKeyCode())
            {
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            default:
                return false;
            }
        return false;
    }

    /**
     * Builds a selection of zero or one element from the detail editor and pushes it to both
     * views, taking the account from the selected element or, when nothing is selected, from the
     * application context.
     */
    public void updateSelectionViews()
    {
        AddNotification node = getSelectedNodeOrNull();
        Set<AddNotification> selection = new HashSet<>();
        if(node != null)
            selection.add(node);
        Account account = node != null ? node.getAccount() : AppContext2.getAccount();
        sceneTreePanel.updateSelection(selection, account, false);
        sceneTreePanel.getViewer().refresh();
        if(detailPanel != null)
        {
            detailPanel.updateSelection(selection, account, false);
        }
    }

    /**
     * Points both viewers' cameras at the node; the scene tree panel must already exist, while the
     * detail editor is optional.
     */
    public void lookAtNode(SceneElement n)
    {
        sceneTreePanel.getViewer().focusOn(n, null, true, CameraPerspective.LOOKAT);
        if(detailPanel != null)
            detailPanel.getViewer().focusOn(n, null, true, CameraPerspective.LOOKAT);
    }

    public static final String TITLE_KEY;
    public static final String DIALOG_TITLE_KEY;
    private static final int BUTTON_SIZE = 32;
    public static final String VERSION_LABEL;
    public static final int DEFAULT_MODE = 0;
    private static final Predicate<SceneElement> isPlatinePredicate;
    private static final Predicate<SceneElement> isTypeAPredicate;
    private static final Predicate<SceneElement> isTypeBPredicate;
    private static final Predicate<SceneElement> isTypeCPredicate;
    private static final Predicate<SceneElement> isTypeDPredicate;
    private static final Predicate<SceneElement> isTypeEPredicate;
    private static final Predicate<SceneElement> isTypeFPredicate;
    private static final Predicate<SceneElement> isTypeGPredicate;
    /**
     * Set by the constructor and returned by getInstance; resolveDir uses it as the parent of its
     * warning dialog.
     */
    private static MainWindow2 instance;
    Application mainModel = null;
    private SelectionPanel sceneTreePanel;
       EditorController detailPanel = null;
    private PropertyMap projectTree = null;
    private OptionsDialog exportHelper;
    /**
     * The task started by the last updateNodes call; it is cancelled before a new one replaces it.
     */
    private TaskGroup currentTask = null;
    /**
     * Collects log entries for the current update task; updateNodes clears it and passes it to
     * TaskFactory.
     */
    Context logBuffer = new Context();
    private String projectName = "";
    /**
     * Created with the window and shown only during processNodes or when a task reports progress.
     */
    ProgressPanel progressDialog = new ProgressPanel();
       DetailPanel summaryPanel = null;
    private PropertyMap settingsStore = new PropertyMap();
       boolean keyNavigationEnabled = false;
    boolean focused;
    static final FileFilter imageFileFilter;
    static final FileFilter projectFileFilter;
    /**
     * Default table columns used by every type tab without an override from AppConstants.
     */
    private static final String columnNames[];
       JRadioButton alwaysOnTopBox = null;
    /**
     * Per-item export folders, filled on first resolve and overwritten whenever the user picks a
     * file during export.
     */
    private Map<ActiveItem, Path> lastDirectories = new HashMap<>();
/**
 * Holds every UI string, key and pattern this class uses, filled once in the static block below.
 */
private static final String labels[];
    
    static 
    {
        // decodes the packed label table: two blocks, each entry followed by the length of the next one
        String[] labelsTMP = new String[131];
        int labelsTMPIndex = 0;
        String encryptedText = "";
        int encryptedText_length = encryptedText.length();
        char encryptedText_ncharsReadInBatch = 4;
        int encryptedText_Index = -1;
        int encryptedText_seed = 86;
        boolean encryptedText_secondBlock = false;
        while (true)
        {
            if (encryptedText.isEmpty()) { java.util.Arrays.fill(labelsTMP, ""); break; }
            encryptedText_Index++;
            String encryptedText_String_batch = encryptedText.substring(encryptedText_Index, encryptedText_Index + encryptedText_ncharsReadInBatch);
            char[] encryptedText_batch_Decripted_char_array = encryptedText_String_batch.toCharArray();
            int encryptedText_batch_Decripted_char_array__IndexLast = 0;
            do
            {
                int position = encryptedText_batch_Decripted_char_array__IndexLast % 7;
                int key = (position > 0) ? ((position > 1) ? ((position > 2) ? ((position > 3) ? ((position > 4) ? ((position > 5) ? 109 : 25) : 89) : 44) : 83) : 123) : 101;
                encryptedText_batch_Decripted_char_array[encryptedText_batch_Decripted_char_array__IndexLast] = (char)((encryptedText_batch_Decripted_char_array[encryptedText_batch_Decripted_char_array__IndexLast]) ^ (encryptedText_seed ^ key));
                encryptedText_batch_Decripted_char_array__IndexLast++;
            } while (encryptedText_batch_Decripted_char_array__IndexLast < encryptedText_batch_Decripted_char_array.length);
            labelsTMP[labelsTMPIndex++] = new String(encryptedText_batch_Decripted_char_array).intern();
            if ((encryptedText_Index += encryptedText_ncharsReadInBatch) < encryptedText_length)
            {
                encryptedText_ncharsReadInBatch = encryptedText.charAt(encryptedText_Index);
                continue;
            }
            if (encryptedText_secondBlock)
                break;
            encryptedText_secondBlock = true;
            encryptedText = "";
            encryptedText_length = encryptedText.length();
            encryptedText_ncharsReadInBatch = '$';
            encryptedText_Index = -1;
            encryptedText_seed = 84;
        }
        // labels must be assigned before the constants, predicates, filters and columns below,
        // because each of them reads entries from it.
        labels = labelsTMP;
        TITLE_KEY = labels[11];
        VERSION_LABEL = labels[70];
        DIALOG_TITLE_KEY = labels[104];
        // The predicates read labels each time they run, and each compares with the label on the
        // left, so an element with a null type or category simply does not match.
        isPlatinePredicate = (n) -> { if (labels[109].equals(n.getType())||labels[103].equals(n.getType())) return true; else return false; };
        isTypeAPredicate = (n) -> { if (labels[2].equals(n.getCategory())) return true; else return false; };
        isTypeBPredicate = (n)-> labels[57].equals(n.getType());
        isTypeCPredicate = (n) -> labels[80].equals(n.getType());
        isTypeDPredicate = (n) -> labels[25].equals(n.getType());
        // isTypeE needs both the type and a property to match, while isTypeG needs the same type
        // with a different property key not matching; an element with the first type can satisfy
        // both, either or neither.
        isTypeEPredicate = (n) -> { if ((labels[2].equals(n.getType()) )&&(labels[89].equals( n.getProperty(labels[107])))) return true; else return false; };
        isTypeFPredicate = (n) -> labels[0].equals(n.getCategory());
        isTypeGPredicate = (n) -> { if (labels[2].equals(n.getType()) && (!labels[106].equals(n.getProperty(labels[51])))) return true; else return false; };
        // Two file filters, each built from a description entry and one extension entry; the
        // project filter's extension entry is also one of the two importFile accepts.
        imageFileFilter = new FileNameExtensionFilter(labels[41], labels[87]);
        projectFileFilter = new FileNameExtensionFilter(labels[110], labels[126]);
        // Nine default column names for the filter panels, in the order shown.
        columnNames = (new String[] {
            labels[50], labels[113], labels[130], labels[77], labels[115], labels[37], labels[121], labels[40], labels[74]
        });
    }

}
