package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MediaDialog extends JDialog implements ListSelectionListener, ItemEventHandler, KeyHandler, ItemEventListener
{
    static final boolean DEBUG = false;
    private JList<MediaItem> mediaList;
    private JSplitPane splitPane;
    private JScrollPane listScrollPane;
    private boolean dropEnabled = false;
    private MediaLibrary currentLibrary;
    private String pageTitle = "";
    private JPanel controlPanel = new JPanel();

    private JToolBar toolBar;
    private JButton openButton, removeButton, copyButton;
    private DefaultListModel<MediaItem> listModel;
    private JLabel infoLabel;

    // Video elements
    BorderPane videoPane;
    private final ImagePanel imagePanel;
    final JFXPanel fxPanel;
    private MediaPlayer mediaPlayer;

    // Card layout elements:
    private final CardLayout cardLayout;

    private final JPanel cardPanel;

    private final MediaView mediaView;

    private static final String[] stringTable;

    // Decodes the string table
    static
    {
        String[] array = new String[83];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001a';
        int key = 125;
        int pos = -1;
        boolean secondPart = false;
        while (true)
        {
            if (encoded.isEmpty()) { java.util.Arrays.fill(array, ""); break; }
            ++pos;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            array[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength)
            {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) break;
            // Continue with the second encoded block
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0003';
            key = 12;
            pos = -1;
        }
        stringTable = array;
    }

    private static final String imageCard = stringTable[67];
    private static final String mediaCard = stringTable[49];
    private static final String emptyCard = stringTable[50];
    static final FileNameExtensionFilter mediaFileFilter;
    static
    {
        mediaFileFilter = new FileNameExtensionFilter(
                stringTable[12], stringTable[15], stringTable[56],
                stringTable[10], stringTable[38],
                stringTable[9], stringTable[26]);
    }

    private final DropTarget dropTarget = new DropHandler2(this);

    public MediaDialog(Window owner)
    {
        super(owner, ModalityType.MODELESS);

        setIconImage(Toolkit.getDefaultToolkit().
                getImage(IconResources.toUrl(stringTable[79])));

        // Toolbar
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        openButton = createOpenButton();
        removeButton = createRemoveButton();
        copyButton = createCopyButton();
        if (openButton != null) toolBar.add(openButton);
        if (removeButton != null) toolBar.add(removeButton);
        if (copyButton != null) toolBar.add(copyButton);

        // The list of items
        listModel = new DefaultListModel<>();
        mediaList = new JList<>(listModel);
        mediaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mediaList.setSelectedIndex(0);
        mediaList.addListSelectionListener(this);
        mediaList.setCellRenderer(new MediaCellRenderer());
        listScrollPane = new JScrollPane(mediaList);

        // The image/video component
        imagePanel = new ImagePanel(null, "", "");

        controlPanel.setLayout(new MigLayout(
                stringTable[57],
                stringTable[5],
                stringTable[53]));

        // Main display layout
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScrollPane, controlPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(150);

        // Set minimums
        listScrollPane.setMinimumSize(new Dimension(100, 50));
        imagePanel.setMinimumSize(new Dimension(100, 200));

        // Label describing the shown item
        infoLabel = new JLabel(stringTable[45]);

        splitPane.setPreferredSize(new Dimension(700, 500));

        updateTitle("");

        // CONTENT PANE SETUP
        getContentPane().add(stringTable[17], toolBar);
        getContentPane().add(splitPane);

        // Drop target setup
        getContentPane().setDropTarget(dropTarget);

        pack();

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        addWindowListener(new WindowCloser(this));

        // --VIDEO SUPPORT--
        fxPanel = new JFXPanel();
        mediaView = new MediaView(mediaPlayer);
        videoPane = new BorderPane(mediaView);

        Platform.runLater(() -> {
            Scene scene = new Scene(videoPane);
            mediaView.fitWidthProperty().bind(videoPane.widthProperty());
            mediaView.fitHeightProperty().bind(videoPane.heightProperty());
            mediaView.setPreserveRatio(true);
            fxPanel.setScene(scene);
            fxPanel.addComponentListener(new ResizeListener2(this));
        });

        // --CARD LAYOUT SUPPORT--
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(imagePanel, stringTable[48]);
        cardPanel.add(fxPanel, stringTable[13]);
        JPanel emptyPanel = new JPanel(new BorderLayout());
        emptyPanel.add(new JLabel(stringTable[14], SwingConstants.CENTER), stringTable[54]);
        cardPanel.add(emptyPanel, stringTable[4]);

        // Add subcomponents to the control panel with MigLayout manager
        controlPanel.add(infoLabel, stringTable[19]);
        controlPanel.add(cardPanel, stringTable[55]);

        // Revert to uninitialised state:
        cardLayout.show(cardPanel, emptyCard);
    }

    public void updateTitle(String title)
    {
        if (title.equals(""))
        {
            pageTitle = Messages.get(stringTable[77], "");
        }
        else
        {
            pageTitle = Messages.get(stringTable[23], "") + title;
        }
        setTitle(pageTitle);
    }

    void openFile(File file)
    {
        int i = currentLibrary.addFile(file.toPath(), false, true);
        refreshList();
        mediaList.setSelectedIndex(i);
    }

    private JButton createOpenButton()
    {
        return createButton(new Messages(stringTable[7]), (ActionEvent e) -> {
            openFileChooser(
                    Messages.format(stringTable[59]),
                    stringTable[81],
                    stringTable[78]);
        });
    }

    private JButton createButton(Messages text, ActionListener listener)
    {
        JButton button = ButtonFactory.createButton(
                Messages.DEFAULT,
                ButtonFactory.loadIcon(new String[] {stringTable[51]}),
                stringTable[11],
                "",
                null,
                text,
                32);

        button.addActionListener(listener);
        return button;
    }

    private JButton createRemoveButton()
    {
        JButton button = ButtonFactory.createButton(
                Messages.DEFAULT,
                ButtonFactory.loadIcon(new String[] {stringTable[76]}),
                stringTable[2],
                "",
                null,
                new Messages(stringTable[72]),
                32);

        button.addActionListener((ActionEvent e) -> {
            removeSelected();
        });
        return button;
    }

    /** Prints the state of the video components to standard output. */
    void printDebugInfo()
    {
        System.out.println(stringTable[24]);
        System.out.println(stringTable[73]);
        System.out.println(stringTable[74] + isVisible());
        System.out.println(stringTable[39] + fxPanel.isShowing());
        System.out.println(stringTable[31] + fxPanel.getParent().getClass().getSimpleName());
        System.out.println(stringTable[18] + fxPanel.getWidth() + "" + fxPanel.getHeight());
        System.out.println(stringTable[43] + fxPanel.getLocationOnScreen());
        // Report the first visible card
        for (Component component : cardPanel.getComponents())
        {
            if (component.isVisible())
            {
                if (component == fxPanel) System.out.println(stringTable[27]);
                else if (component == imagePanel) System.out.println(stringTable[40]);
                else System.out.println(stringTable[44]);
                break;
            }
        }
        Platform.runLater(() -> {
            System.out.println(stringTable[65]);
            if (mediaPlayer == null)
            {
                System.out.println(stringTable[37]);
                System.out.println(stringTable[16]
                        + (mediaView.getMediaPlayer() == null ? stringTable[1] : stringTable[66]));
            }
            else
            {
                System.out.println(stringTable[6] + mediaPlayer.hashCode() + "");
                System.out.println(stringTable[70] + mediaPlayer.getStatus());
                if (mediaPlayer.getError() != null)
                {
                    System.out.println(stringTable[8] + mediaPlayer.getError());
                }
                System.out.println(stringTable[34] + (mediaView.getMediaPlayer() == null
                        ? stringTable[61] : stringTable[33] + mediaView.getMediaPlayer().hashCode()));
            }
            System.out.println(stringTable[30] + mediaView.isVisible());
            System.out.println(stringTable[36] + (mediaView.getParent() != null
                    ? mediaView.getParent().getClass().getSimpleName() : stringTable[42]));
            System.out.println(stringTable[75] + mediaView.getScene());
            Bounds layoutBounds = mediaView.getLayoutBounds();
            System.out.println(stringTable[62] + layoutBounds.getWidth() + "" + layoutBounds.getHeight());
            try
            {
                Bounds bounds = mediaView.localToScreen(layoutBounds);
                if (bounds != null)
                {
                    System.out.println(stringTable[25] + bounds.getMinX() + stringTable[64] + bounds.getMinY());
                    System.out.println(stringTable[0] + bounds.getWidth() + "" + bounds.getHeight());
                }
                else System.out.println(stringTable[20]);
            }
            catch (Exception e)
            {
                System.out.println(stringTable[47] + e.getMessage());
            }
            System.out.println(stringTable[32] + videoPane.getWidth() + "" + videoPane.getHeight());
            System.out.println(stringTable[41]);
        });
    }

    private JButton createCopyButton()
    {
        JButton button = ButtonFactory.createButton(
                Messages.DEFAULT,
                ButtonFactory.loadIcon(new String[] {stringTable[58]}),
                stringTable[46],
                "",
                null,
                new Messages(stringTable[21]),
                32);
        button.addActionListener((ActionEvent e) -> {
            if (getSelectedItem() instanceof ImageItem item)
            {
                imagePanel.setImage(item.getImage());
            }
        });
        return button;
    }

    private void openFileChooser(String title, String dir, String action)
    {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setCurrentDirectory(new File(dir));
        fileChooser.setDialogTitle(title);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(mediaFileFilter);
        int ret = fileChooser.showDialog(this, Messages.format(stringTable[80]));
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            List<File> files = Arrays.asList(fileChooser.getSelectedFiles());
            if (action.equals(stringTable[28]))
            {
                for (int i = 0; i < files.size(); ++i)
                    currentLibrary.addFile(files.get(i).toPath(), false, true);
                refreshList();
            }
        }
    }

    private void showItem(MediaItem item)
    {
        Media media = null;
        if (item instanceof VideoItem)
        {
            VideoItem vItem = (VideoItem) item;
            media = vItem.getMedia();
            infoLabel.setText(stringTable[69] + vItem.getName());
            infoLabel.setToolTipText(vItem.getPath().toString());
            imagePanel.setImage((BufferedImage) null);
            cardLayout.show(cardPanel, mediaCard);
        }
        else if (item instanceof ImageItem)
        {
            ImageItem iItem = (ImageItem) item;
            infoLabel.setText(stringTable[68] + iItem.getName());
            infoLabel.setToolTipText(iItem.getPath().toString());
            imagePanel.setImage(iItem.getImage());
            cardLayout.show(cardPanel, imageCard);
        }
        else
        {
            imagePanel.setImage((BufferedImage) null);
            infoLabel.setText(Messages.format(stringTable[3]));
            cardLayout.show(cardPanel, emptyCard);
        }
        playMedia(media, 5);
    }

    private void playMedia(Media media, int retries)
    {
        // We will play media here
        if (!Platform.isFxApplicationThread())
        {
            Platform.runLater(() -> playMedia(media, retries));
            return;
        }
        String threadName = Thread.currentThread().getName();
        String oldMediaString = media != null
                ? media.getSource() : stringTable[82];

        log(threadName + stringTable[35] + oldMediaString);
        if (mediaPlayer != null)
        {
            log(threadName + stringTable[60] + mediaPlayer.hashCode());
            mediaPlayer.stop();
            mediaPlayer.dispose();
            mediaPlayer = null;
        }
        if (media != null)
        {
            log(threadName + stringTable[71] + media.getSource());
            MediaPlayer player = mediaPlayer = new MediaPlayer(media);
            mediaPlayer.setOnError(() -> {
                if (player == mediaPlayer)
                {
                    System.err.println(stringTable[22] + mediaPlayer.getError());
                    if (retries > 0) playMedia(media, retries - 1);
                    else System.err.println(stringTable[29]);
                }
            });
            mediaView.setMediaPlayer(mediaPlayer);
            mediaPlayer.play();
            log(threadName + stringTable[52] + mediaPlayer.hashCode());
            return;
        }
        log(threadName + stringTable[63]);
        mediaView.setMediaPlayer(null);
    }

    private void log(String message)
    {
        if (DEBUG) System.out.println(message);
    }

    final void stopPlayer()
    {
        MediaPlayer player = mediaPlayer;
        if (player != null)
        {
            Platform.runLater(() -> {
                player.stop();
                player.dispose();
            });
            mediaPlayer = null;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        if (!event.getValueIsAdjusting()) showItem(getSelectedItem());
    }

    private MediaItem getSelectedItem()
    {
        return mediaList.getSelectedValue();
    }

    private void removeSelected()
    {
        if (mediaList != null && mediaList.getSelectedIndex() != -1
                && currentLibrary != null)
        {
            int index = mediaList.getSelectedIndex();
            currentLibrary.removeItem(index, true);
            refreshList();
        }
    }

    private void setDropEnabled(boolean enabled)
    {
        if (enabled != dropEnabled)
        {
            dropEnabled = enabled;
            if (enabled)
            {
                getContentPane().setDropTarget(dropTarget);
                return;
            }
            getContentPane().setDropTarget(null);
        }
    }

    private void refreshList()
    {
        MediaItem selectedItem = getSelectedItem();
        listModel.removeAllElements();
        if (currentLibrary == null)
        {
            showItem((MediaItem) null);
            return;
        }
        listModel.addAll(currentLibrary.getItems());
        if (listModel.contains(selectedItem))
        {
            mediaList.setSelectedValue(selectedItem, true);
        }
        else if (!listModel.isEmpty()) mediaList.setSelectedIndex(0);
        showItem(getSelectedItem());
    }

    private void reset()
    {
        currentLibrary = null;
        refreshList();
        updateTitle("");
    }

    public void onItemRemoved(AddNotification item)
    {
        if (currentLibrary == item) reset();
    }

    @Override
    public boolean handleKey(KeyEvent ke)
    {
        switch (ke.getKeyCode())
        {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                break;
            case KeyEvent.VK_DELETE:
                if (ke.getID() == KeyEvent.KEY_PRESSED) removeSelected();
                break;
            default:
                break;
        }
        return true;
    }

    public void showDocument(MediaLibrary library)
    {
        if (!isVisible()) setVisible(true);
        reset();
        currentLibrary = library;
        refreshList();
        showItem(currentLibrary.getCurrentItem());
        toFront();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible) Application.getInstance().addKeyHandler((KeyHandler) this);
        else Application.getInstance().removeKeyHandler((KeyHandler) this);
        super.setVisible(visible);
    }

    /*
	Global listeners
    */
    @Override
    public void handleChangeEvent(ChangeEvent2 event)
    {
        switch (event.getChangeType())
        {
            case ITEM_DELETED:
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleItemEvent(ItemChangeEvent event)
    {
        switch (event.getEventType())
        {
            case SELECTION_CHANGED:
            {
                Set<AddNotification> items = event.getItems();
                MediaLibrary library = null;
                if (!CollectionUtil.isEmpty(items) && items.size() == 1)
                {
                    AddNotification item = CollectionUtil.first(items);
                    library = item instanceof MediaLibrary
                            ? (MediaLibrary) item : null;
                }
                if (library != null)
                {
                    openButton.setEnabled(true);
                    removeButton.setEnabled(true);

                    if (isShowing() && currentLibrary != library)
                    {
                        showDocument(library);
                    }
                    break;
                }
                if (isVisible())
                {
                    openButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    updateTitle("");
                    if (!isVisible()) return;
                    reset();
                    dispose();
                }
                break;
            }
            default:
                break;
        }
    }
}
