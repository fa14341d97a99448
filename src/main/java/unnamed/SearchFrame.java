package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class SearchFrame extends JFrame implements TaskGroupListener, KeyHandler, ItemEventListener, TreeNodeListener {
    private static SearchFrame instance;

    public static final String defaultLabel;

    private static String[] arguments;

    private static final String[] strings;

    public static final double HALF = 0.5;

    public static final int ZERO = 0;

    private SelectionPanel selection;

    AddNotification selectedItem;

    private AddNotification selectedParent;

    public SearchController treeController;
    AppContext appContext = null;

    Settings settings = new Settings();

    private String title = "";

    ProgressPanel progressModel = new ProgressPanel();

    boolean keyNavEnabled = false;

    long startTime;

    private PropertyMap properties = new PropertyMap();

    private JRadioButton radioOne = null;
    private JRadioButton radioTwo = null;
    private JRadioButton radioThree = null;

    private boolean flagOne = true;
    private boolean flagTwo = true;
    private boolean flagThree = true;

    static {
        String[] decoded = new String[28];
        int count = 0;
        setArguments((String[]) null);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        // decodes the packed string table chunk by chunk; each chunk is preceded by its length
        decode:
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            int key = 68;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mix;
                    switch (index % 7) {
                        case 0:
                            mix = 80;
                            break;
                        case 1:
                            mix = 17;
                            break;
                        case 2:
                            mix = 63;
                            break;
                        case 3:
                            mix = 5;
                            break;
                        case 4:
                            mix = 115;
                            break;
                        case 5:
                            mix = 81;
                            break;
                        default:
                            mix = 37;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mix));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue decode;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0018';
                        pos = -1;
                        break;
                }
                key = 57;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
        defaultLabel = strings[4];
    }

    public static SearchFrame getInstance() {
        return instance;
    }

    public AddNotification getSelectedItem() {
        return selectedItem;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public String getHeading() {
        return title;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagOne(boolean value) {
        flagOne = value;
    }

    public void setFlagTwo(boolean value) {
        flagTwo = value;
    }

    public void setFlagThree(boolean value) {
        flagThree = value;
    }

    public SearchFrame(AppContext appContext, PropertyMap extraProperties, String title, PropertyMap properties) {
        RootGroups project = AppContext2.getAccount().getItems();
        Log.logger.info(strings[8]);
        instance = this;
        setAlwaysOnTop(false);
        this.appContext = appContext;
        this.title = title;
        this.properties = properties;
        addWindowListener(new WindowCloseHandler(this));
        String[] args = getArguments();
        addWindowFocusListener(new FrameFocusHandler(this));
        URL url = IconResources.toUrl(strings[26]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(url));
        treeController = new SearchController(this.appContext, this);
        this.appContext.register(treeController);
        App.getInstance().addListener(treeController);
        treeController.addListener(this);
        treeController.setProject(project);
        TreeNodeList treeData = treeController.getNodes();
        String[] resourceLines = SearchConfig.getResourceLines();
        String rawConfig = "";
        if (resourceLines != null) {
            int index = 0;
            // with arguments set, the first line is appended before the bounds check
            boolean checkBounds = args == null;
            while (true) {
                if (checkBounds) {
                    if (index >= resourceLines.length) {
                        break;
                    }
                    checkBounds = false;
                } else {
                    rawConfig = rawConfig + resourceLines[index] + "\n";
                    index++;
                    checkBounds = true;
                }
            }
        }
        Log.logger.info(strings[22] + rawConfig);
        boolean debug = SearchConfig.isDebug();
        int timeout = SearchConfig.getTimeout();
        PropertyMap configuration = TreeFactory.createLabels(resourceLines);
        PropertyMap defaults = TreeFactory.createTypes(resourceLines);
        ArrayList filterConfig = SearchConfig.getFilters();
        PropertyMap tempConfig = SearchConfig.getTempConfig();
        SpecTreeModel pageTree = new SpecTreeModel(treeData, resourceLines);
        pageTree.addTreeModelListener(new TreeListener());
        SceneTable resultsTable = new SceneTable(treeController, pageTree, this.properties, debug, timeout, configuration, defaults, filterConfig, tempConfig);
        treeController.setResultTable(resultsTable);
        AppContext2.getRegistry().register(resultsTable);
        resultsTable.applySettings(this.appContext.getTableSettings());
        resultsTable.setAutoCreateRowSorter(true);
        String[] keys = this.appContext.getKnownItems();
        String filter = SearchConfig.getFilter();
        if (filter != null) {
            keys = filter.split("");
        }
        FilterPanel list = new FilterPanel(this.appContext, keys);
        list.setTable(resultsTable);
        JPanel searchPanel = new JPanel(new BorderLayout());
        searchPanel.add(list, strings[12]);
        searchPanel.add(new JScrollPane(resultsTable), strings[3]);
        JToolBar toolbar = createToolBar();
        getContentPane().add(strings[11], toolbar);
        if (SearchConfig.showViewer) {
            createViewer();
            JSplitPane splitPane = new JSplitPane(1, searchPanel, selection);
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerLocation(0.6);
            splitPane.setResizeWeight(0.25);
            getContentPane().add(strings[1], splitPane);
            if (args != null) {
                getContentPane().add(strings[1], searchPanel);
            }
        } else {
            getContentPane().add(strings[1], searchPanel);
        }
        setTitle(Messages.format(strings[27]));
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setSize(1300, 800);
        setLocationRelativeTo(appContext.getMainFrame());
        if (Environment.current() == null) {
            setArguments(new String[5]);
        }
    }

    private void createViewer() {
        selection = new SelectionPanel(this, appContext, LayoutMode.MANUAL, true, null);
        selection.setLabel(strings[13]);
        selection.setGridVisible(false);
        selection.setFilterMode(FilterMode.SCAN, false, true);
        selection.setFilterMode(FilterMode.UHD, false, true);
        selection.setFilterMode(FilterMode.SCANUHD, false, true);
        selection.setShowGrid(false);
        selection.setShowAxes(false);
        selection.setAnimated(true);
        selection.setLocked(false);
        selection.setMinimumSize(new Dimension(20, 20));
        selection.setTooltip(strings[25]);
        selection.setHint(strings[5]);
        selection.setAlignment(Alignment.TOP);
        appContext.addView(selection);
        selection.getViewer().setShading(Shading.ESON);
        appContext.addCanvas(selection.getViewer().getCanvas());
        appContext.addPanel(selection);
        PlayerListener listener = new PlayerListener(selection);
        Application.getInstance().addKeyHandler(listener);
    }

    private void clearHighlight(ContentLink item) {
        if (selection == null) {
            return;
        }
        if (!(item == null)) {
            GroupView itemView = selection.getViewer().getNodeIndex().findView(item.getOwner());
            if (!(itemView == null)) {
                itemView.reset();
            }
        }
    }

    private void applyHighlight(ContentLink item) {
        if (selection == null) {
            return;
        }
        if (!(item == null)) {
            GroupView itemView = selection.getViewer().getNodeIndex().findView(item.getOwner());
            if (!(itemView == null)) {
                itemView.reset();
                LinkActions actions = item.getActions();
                if (LinkActions.isValid(actions)) {
                    actions.setLevel(HALF);
                    ActionTarget field = ActionTarget.find(actions, item.getOwner());
                    if (field != null && field.isUsable()) {
                        HighlightTag highlight = new HighlightTag(item.getOwner().getName(), null, true, strings[18]);
                        highlight.bind(field, VisibilityAction.ISOLATE);
                        itemView.addTag(highlight, true);
                    }
                }
            }
        }
    }

    public void handleEvent(ViewerEvent event) {
        if (!(selection == null)) {
            selection.dispatch(event);
        }
    }

    public void setShown(boolean shown) {
        Account rootPage = AppContext2.getAccount();
        if (shown && selection != null) {
            selection.setActive(shown);
            selection.setAccount(rootPage);
        }
        setVisible(shown);
    }

    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar(0);
        toolbar.setFloatable(false);
        String sep = strings[20];
        Messages fallbackMessages = null;
        int buttonSize = 26;
        JToolBar scopePanel = new JToolBar();
        scopePanel.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, strings[14], strings[16], strings[16], strings[16], sep, null, new ItemToggleAction(this, ""), fallbackMessages, buttonSize);
        scopePanel.add(button);
        radioOne = button;
        radioOne.setSelected(isFlagOne());
        button = ButtonFactory.createRadioButton(Messages.DEFAULT, strings[23], strings[23],
                strings[23], strings[23], sep, null, new LinkToggleAction(this, ""), fallbackMessages, buttonSize);
        scopePanel.add(button);
        radioTwo = button;
        radioTwo.setSelected(isFlagTwo());
        button = ButtonFactory.createRadioButton(Messages.DEFAULT, strings[21], strings[15], strings[17], strings[7],
                sep, null, new ParentToggleAction(this, ""), fallbackMessages, buttonSize);
        scopePanel.add(button);
        radioThree = button;
        radioThree.setSelected(isFlagThree());
        toolbar.add(scopePanel);
        toolbar.addSeparator();
        JToolBar filterPanel = new JToolBar();
        filterPanel.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        FilterAction filterAction = new FilterAction(this, "");
        filterPanel.add(ButtonFactory.createButton(null, ButtonFactory.loadIcon(new String[]{strings[9]}),
                sep, null, filterAction, fallbackMessages, buttonSize));
        toolbar.add(filterPanel);
        toolbar.addSeparator();
        toolbar.invalidate();
        return toolbar;
    }

    @Override
    public void onEvent(TaskEvent event) {
        String[] args = getArguments();
        PropertyMap rc = event.getProperties();
        TaskGroup group = (TaskGroup) rc.get(strings[6]);
        int index = (Integer) rc.get(strings[19]);
        int state = (Integer) rc.get(strings[10]);
        int result = (Integer) rc.get(strings[0]);
        double t = (Double) rc.get(strings[2]);
        if (!(progressModel == null)) {
            if (state == 3) {
                SwingUtilities.invokeLater(new ResetTask(this));
                if (args == null) {
                    rc.put(strings[24], Double.valueOf(t));
                    return;
                }
            }
            SwingUtilities.invokeLater(new ShowWindowTask(this));
            SwingUtilities.invokeLater(new SetValueTask(this, (int) (100.0 * t)));
        }
        rc.put(strings[24], Double.valueOf(t));
    }

    @Override
    public void setVisible(boolean visible) {
        String[] args = getArguments();
        if (visible) {
            Application.getInstance().addKeyHandler(this);
            if (args != null) {
                Application.getInstance().removeKeyHandler(this);
            }
        } else {
            Application.getInstance().removeKeyHandler(this);
        }
        super.setVisible(visible);
    }

    public static void setArguments(String[] news) {
        SearchFrame.arguments = news;
    }

    public static String[] getArguments() {
        return SearchFrame.arguments;
    }

    @Override
    public void handleItemEvent(ItemChangeEvent event) {
        EventType type = event.getEventType();
        switch (type) {
            case SELECTION_CHANGED:
                AddNotification item = CollectionUtil.first(event.getItems());
                setSelectedItem(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNodeAdded(TreeNodeEvent event) {
    }

    @Override
    public void onNodeRemoved(TreeNodeEvent event) {
    }

    @Override
    public void onNodeChanged(TreeNodeEvent event) {
    }

    @Override
    public void onNodeMoved(TreeNodeEvent event) {
    }

    @Override
    public void onNodeSelected(TreeNodeEvent event) {
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        if (keyNavEnabled) {
            switch (event.getKeyCode()) {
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
        return false;
    }

    public void setSelectedItem(AddNotification item) {
        selectedItem = (item != null && item.getOwner() != null) ? item : null;
        selectedParent = (selectedItem != null && selectedItem.getParentRef() instanceof AddNotification parent) ? parent : null;
        refreshSelection(true);
    }

    public void refreshSelection(boolean load) {
        if (selection == null) {
            return;
        }

        Set itemSet = new HashSet<>();
        if (selectedItem != null) {
            if (flagOne) {
                itemSet.add(selectedItem);
            }
            if (flagThree && selectedParent != null) {
                itemSet.add(selectedParent);
            }
        }

        Account rootPage = (selectedItem != null ? selectedItem.getAccount() : AppContext2.getAccount());
        selection.updateSelection(itemSet, rootPage, false);
        if (load) {
            selection.getViewer().refresh();
        }
    }
}
