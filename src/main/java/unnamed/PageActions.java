package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTreeTable;

public class PageActions {
/**
 * Edits page properties.
 */
public static void editPage(MainWindow3 mainWindow, Employee page) {
    String[] defaults = FrameBase.getDefaults();
    if (!page.isProtected()) {
        PageEditDialog frame = new PageEditDialog(strings[21], mainWindow, page);
        mainWindow.getGuard().registerDialog(frame);
        frame.setVisible(true);
        frame.pack();
        // Without defaults the message below is shown as well
        if (defaults != null)
            return;
    }
    new JOptionPane();
    JOptionPane.showMessageDialog(mainWindow, strings[9], strings[13],
                JOptionPane.INFORMATION_MESSAGE);
}

/**
 * Shows the page in a separate dialog.
 */
public static void openPageView(MainWindow3 mainWindow, Employee page) {
    Guard guard = mainWindow.getGuard();

    if (page.isProtected()) {
        new JOptionPane();
        JOptionPane.showMessageDialog(mainWindow, strings[26], strings[13],
                    JOptionPane.INFORMATION_MESSAGE);
    } else {
        new PageViewDialog(guard, page);
    }
}

/**
 * Links the attachment of an entity to the current target.
 *
 * @param mainWindow Main window
 * @param entity Entity
 */
public static void linkAttachment(MainWindow3 mainWindow, Entity entity) {
    Guard guard = mainWindow.getGuard();
    String[] defaults = FrameBase.getDefaults();
    Attachment attachment = entity.getAttachment();
    if (attachment instanceof LinkReference) {
        guard.getLinker().select((Reference) attachment);
        if (guard.getLinker().getCurrent() == null) {
            return;
        }
        guard.getLinker().link((LinkReference) attachment, guard.getLinker().getCurrent(), null);
        if (defaults != null) {
            return;
        }
    }
    if (attachment instanceof AnchorReference && guard.getLinker().getCurrent() != null) {
        guard.getLinker().link((AnchorReference) attachment, guard.getLinker().getCurrent(), null);
    }
}

/**
 * Removes an entity.
 *
 * @param mainWindow Main window
 * @param entity Entity
 */
public static void removeEntity(MainWindow3 mainWindow, Entity entity) {
    Guard guard = mainWindow.getGuard();
    Employee page = (Employee) entity.getPage();
    if (page.isProtected()) {
        new JOptionPane();
        JOptionPane.showMessageDialog(mainWindow, strings[2], strings[13],
                    JOptionPane.INFORMATION_MESSAGE);
        return;
    }
    if (JOptionPane.showConfirmDialog(mainWindow,
            strings[25],
            strings[8], JOptionPane.YES_NO_OPTION)
            == JOptionPane.YES_OPTION) {
        guard.removeEntity(entity);
    }
}

/**
 * Opens a dialog to edit the details of an entity.
 *
 * @param mainWindow
 * @param entity
 */
public static void editEntity(MainWindow3 mainWindow, Entity entity) {
    String[] defaults = FrameBase.getDefaults();
    Guard guard = mainWindow.getGuard();
    Employee page = (Employee) entity.getPage();
    if (!page.isProtected()) {
        PageAddDialog frame = new PageAddDialog(strings[28], mainWindow, entity);
        mainWindow.getGuard().registerDialog(frame);
        guard.registerDialog(frame);
        frame.setVisible(true);
        frame.pack();
        // Without defaults the message below is shown as well
        if (defaults != null)
            return;
    }
    new JOptionPane();
    JOptionPane.showMessageDialog(mainWindow, strings[5], strings[13],
                JOptionPane.INFORMATION_MESSAGE);
}

/**
 * Exports the page to a file chosen by the user.
 *
 * @param mainWindow
 * @param page
 */
public static void exportPage(MainWindow3 mainWindow, Employee page) {
    FileChooser fc = new FileChooser();
    fc.setDialogTitle(Messages.format(strings[6]));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setAcceptAllFileFilterUsed(false);
    fc.addChoosableFileFilter(MainWindow3.scriptFilter);
    fc.setFileFilter(MainWindow3.scriptFilter);
    fc.setSelectedFile(new File(page.getName()).getAbsoluteFile());

    int returnVal = fc.showDialog(mainWindow, Messages.format(strings[3]));
    if (returnVal == JFileChooser.APPROVE_OPTION) {
        String file = fc.getSelectedFile().getAbsolutePath() + strings[15];
        try (FileOutputStream output = new FileOutputStream(file)) {
            ExportWriter writer = new ExportWriter(output);
            page.exportTo(writer, strings[0],
                    strings[1], null, false, null);
            System.out.println(strings[20]);
        } catch (Exception ex) {
            Logger logger = Log.logger;
            String stackTrace = Log.stackTrace(ex);
            logger.error(strings[12] + stackTrace);
        }
        fc.setVisible(true);
    }
}

/**
 * Deletes a page after confirmation.
 *
 * @param mainWindow
 * @param page
 */
public static void deletePage(MainWindow3 mainWindow, Employee page) {
    Guard guard = mainWindow.getGuard();
    if (page.isProtected()) {
        new JOptionPane();
        JOptionPane.showMessageDialog(mainWindow, strings[23], strings[4],
                    JOptionPane.INFORMATION_MESSAGE);
    } else if (JOptionPane.showConfirmDialog(mainWindow,
            strings[17], strings[7],
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        guard.deletePage(page);
    }
}

/**
 * Displays info about an entity.
 *
 * @param mainWindow
 * @param notification
 */
public static void showInfo(MainWindow3 mainWindow, Entity notification) {
    InfoDialog frame;
    frame = new InfoDialog(strings[19], mainWindow, notification);
    frame.setVisible(true);
    frame.pack();
}

/**
 * Displays the properties of an entity.
 *
 * @param mainWindow
 * @param notification
 */
public static void showProperties(MainWindow3 mainWindow, Entity notification) {
    PropertiesDialog frame;
    frame = new PropertiesDialog(strings[14], mainWindow, notification);
    frame.initialize();
    frame.setVisible(true);
    frame.pack();
}

/**
 * Displays the details of an entity.
 *
 * @param mainWindow
 * @param notification
 */
public static void showDetails(MainWindow3 mainWindow, Entity notification) {
    DetailsDialog frame;
    Employee page = (Employee) notification.getPage();
    frame = new DetailsDialog(strings[27], mainWindow, notification);
    frame.setVisible(true);
    frame.pack();
}

/**
 * Deletes an entity after confirmation.
 *
 * @param mainWindow
 * @param notification
 */
public static void deleteEntity(MainWindow3 mainWindow, Entity notification) {
    Guard guard = mainWindow.getGuard();
    if (JOptionPane.showConfirmDialog(mainWindow,
            strings[11], strings[24],
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        guard.deleteEntity(notification);
    }
}

/**
 * Shows a tree of the enabled categories and regions, marking the regions
 * that contain the page.
 *
 * @param mainWindow
 * @param page
 */
public static void chooseRegion(MainWindow3 mainWindow, Employee page) {
    String[] defaults = FrameBase.getDefaults();
    Guard guard = mainWindow.getGuard();
    // Find current categories
    ItemTree treeNodes = new ItemTree(new TreeNode(new RootItem(), false, false));
    TreeNode rootNode = treeNodes.getRoot();
    Region2 currentRegion = null;
    for (int regionIndex = 0; regionIndex < guard.getVolumes().size(); regionIndex++) {
        Volume categorization;
        categorization = guard.getVolumes().get(regionIndex);
        if (categorization.isEnabled()) {
            TreeNode categorizeNode = new TreeNode(categorization, false, false);

            // Without defaults the first region is visited before the size check
            boolean first = defaults == null;
            int tagIndex = 0;
            while (first || tagIndex < categorization.getRegions().size()) {
                first = false;
                Region2 tag;
                tag = categorization.getRegions().get(tagIndex);
                if (tag.isEnabled()) {
                    boolean issueTag = tag.getMembers().contains(page);
                    if (issueTag) {
                        currentRegion = tag;
                    }
                    TreeNode tagNode = new TreeNode(tag, issueTag, true);
                    categorizeNode.getChildren().add(tagNode);
                }
                tagIndex++;
            }
            rootNode.getChildren().add(categorizeNode);
        }
    }

    final Region2 region = currentRegion;
    JFrame parent;
    if (AppContext3.getInstance() == null) {
        parent = null;
    } else {
        parent = AppContext3.getInstance().getFrame();
    }
    TreeDialog dialog = new TreeDialog(parent, treeNodes, strings[22]);
    // Add mouse listener
    JXTreeTable treeTable = dialog.getTreeTable();
    treeTable.addMouseListener(new TreeClickListener(treeTable, page, guard, region, dialog));
    dialog.setAlwaysOnTop(true);
    dialog.setVisible(true);
}

/**
 * Builds a summary for the page and shows it if it is not empty.
 */
public static void showSummary(MainWindow3 mainWindow, Employee page, boolean b) {
    String text = mainWindow.getEventBus().startTakeChecked(page,
            b, mainWindow.getGuard().getTakes(),
            mainWindow.getGuard().getLowerBound(),
            mainWindow.getGuard().getUpperBound());
    mainWindow.repaint();
    if (!CollectionUtil.isEmpty(text)) {
        new JOptionPane();
        JOptionPane.showMessageDialog(mainWindow, text, strings[13],
                    JOptionPane.INFORMATION_MESSAGE);
    }
}

/**
 * Converts the page, updates it and selects the result.
 *
 * @param guard
 * @param page
 */
public static void convertPage(Guard guard, Employee page) {
    Employee newPage = (Employee) guard.toPage((FrameBase) page);
    guard.updatePage(newPage, false);
    guard.selectPage(newPage);
}

/**
 * Shows the page canvas in its own frame.
 *
 * @param mainWindow
 * @param page
 */
public static void openPageWindow(MainWindow3 mainWindow, Employee page) {
    Guard guard = mainWindow.getGuard();
    guard.openPage(page);
    TimelineView panel = new TimelineView(mainWindow, page);
    JScrollPane scrollPane = new JScrollPane(panel);
    scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    panel.setScrollPane(scrollPane);
    final int height = panel.computeHeight();
    final Dimension dimension = new Dimension(mainWindow.getWidth(), height);
    scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow3.scrollIncrement);
    panel.setPreferredSize(dimension);

    String title = page.getName();
    JFrame frame = new JFrame(strings[18] + title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(scrollPane, strings[29]);
    frame.setPreferredSize(dimension);
    frame.pack();
    frame.setVisible(true);
}

/**
 * Scrolls the outline view to the item and selects it.
 */
public static void scrollToItem(MainWindow3 mainWindow, FrameBase item) {
    TimelineView panel = mainWindow.getOutlineView();
    Calendar date = panel.getCalendar();
    RowLayout rows = panel.getGrid();
    MouseState selectionState = (MouseState) panel.getMouseState();
    if (item != null) {
        int y = item.getY() - TimelineView.height1;
        int height = mainWindow.getHeight();
        int halfHeight = height / 2;
        mainWindow.getScrollPane().getVerticalScrollBar().setValue(y - halfHeight);
        date.setTime(item.getDate().getTime());
        rows.period = DateUtil.normalizeUnit(PanelUtils.largestUnit(item.getTimestamp()));
        panel.ceilToUnit(date, rows.period, -rows.height / 2);
        int index = mainWindow.getTabIndices().get(strings[16]);
        mainWindow.getTabs().setSelectedIndex(index);
        selectionState.selected = item;
    }
}
private static final String[] strings;

static {
    String[] decoded = new String[30];
    int count = 0;
    // Each chunk is followed by the length of the next one; the first length is fixed.
    String blob = "";
    int length = blob.length();
    char chunkLength = '\u0004';
    int pos = -1;
    while (true) {
        if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
        pos++;
        decoded[count++] = decode(blob.substring(pos, pos + chunkLength), 68);
        if ((pos += chunkLength) >= length) {
            break;
        }
        chunkLength = blob.charAt(pos);
    }
    blob = "";
    length = blob.length();
    chunkLength = '\u001a';
    pos = -1;
    while (true) {
        if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
        pos++;
        decoded[count++] = decode(blob.substring(pos, pos + chunkLength), 90);
        if ((pos += chunkLength) >= length) {
            break;
        }
        chunkLength = blob.charAt(pos);
    }
    strings = decoded;
}

private static String decode(String chunk, int seed) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
        int key;
        switch (index % 7) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 87;
                break;
            case 4:
                key = 40;
                break;
            case 5:
                key = 73;
                break;
            default:
                key = 108;
                break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
    } while (index < chars.length);
    return new String(chars).intern();
}

}
