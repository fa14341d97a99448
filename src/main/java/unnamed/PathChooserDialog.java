package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathChooserDialog extends JDialog implements MouseListener, KeyHandler {

 private static final String dialogPath;
 private static final String[] strings;
	private static final long serialVersionUID = 1L;
 ActionListener listener;
 private JLabel  titleLabel;

 private JLabel  nameLabel;
 private JLabel  pathLabel;
 private JButton favoriteButton;

 private JRadioButton 	firstModeRadio;
 private JRadioButton 	secondModeRadio;
 private JRadioButton 	thirdModeRadio;
 private final AppContext       context;
 private final IconResources    repository;
 private final AppSession   settingsStore;
 @NotNull
 private Path         currentPath = FileHelpers.DEFAULT_PATH;
 private boolean      confirmed   = false;

 private FilterPanel detailView = null;
 private JPanel superPanel = null;
 private final ButtonGroup modeGroup = new ButtonGroup();

 private JTextField pathField;

 @Nullable
 private Record session;

 protected @Nullable
 SpecTreeTable treeTable = null;

 public PathChooserDialog(@Nullable Window owner, @NotNull AppContext appContext, @NotNull AppSession appSession, @NotNull  IconResources resources, @Nullable Record record) {
  super(owner, Dialog.ModalityType.APPLICATION_MODAL);
  this.listener =  (e) -> PathChooserDialog.this.exportSettings();
  this.repository = Objects.requireNonNull(resources);
  this.context = Objects.requireNonNull(appContext);
  this.settingsStore = Objects.requireNonNull(appSession);
  this.session = record;
 }

 public PathChooserDialog init() {
  this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  this.setIconImage(Toolkit.getDefaultToolkit().getImage(PathChooserDialog.class.getResource(strings[7])));
  this.setTitle(Messages.get(strings[70]));
  this.addWindowListener(new ChooserWindowListener(this));
  FileState fileState = this.context.getFileState();
  SpecTreeModel treeModel = this.createTreeModel(fileState);

  KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
  this.getRootPane().registerKeyboardAction(this.listener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
  this.setBounds(100, 100, 700, 600);
  this.getContentPane().setLayout(new MigLayout(strings[50], strings[33], strings[54]));
  JPanel pathPanel = this.createPathPanel();
  this.getContentPane().add(pathPanel, strings[22]);
  SpecNode selectedNode = treeModel.resolveNode(fileState.findNode(this.session == null ? strings[76] : this.session.getName()), null);
  this.treeTable.selectNode(selectedNode);

  JPanel tablePanel = this.createTablePanel();
  this.getContentPane().add(tablePanel, strings[55]);
  this.refreshPreview();
  return this;
 }

 private JPanel createPathPanel() {
  JPanel panel = new JPanel();
  panel.setLayout(new MigLayout(strings[58], strings[14], strings[23]));
  this.pathField = new JTextField();
  this.pathField.setEditable(false);
  panel.add(this.pathField, strings[38]);

  JButton openFolderButton = new JButton();
  openFolderButton.setIcon(IconLoader.load( strings[25], strings[29], 24));
  openFolderButton.setMaximumSize(new Dimension(30, 30));
  openFolderButton.addActionListener( (e) -> FileOpener.open(getSelectedPath()));
  openFolderButton.setToolTipText(Messages.get( strings[30]));
  panel.add(openFolderButton, strings[27]);
  return panel;
 }

 private JPanel createTablePanel() {
  JPanel panel = new JPanel();
  panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
  panel.setLayout(new MigLayout("", strings[44], strings[41]));
  JPanel detailPanel = this.createDetailPanel();
  panel.add(detailPanel, strings[22]);
  this.initTablePanel();
  panel.add(this.superPanel, strings[46]);
  JPanel statusPanel = this.createStatusPanel();
  panel.add(statusPanel, strings[66]);
  JPanel modePanel = this.createModePanel();
  panel.add(modePanel, strings[65]);
  return panel;
 }

 private JPanel createDetailPanel() {
  JPanel panel = new JPanel();
  panel.setLayout(new MigLayout(strings[50], strings[47], strings[59]));
  this.detailView = new FilterPanel(this.context, SpecTreeTable.DEFAULT_FILTER);
  this.detailView.setTable(this.treeTable);
  panel.add(this.detailView, strings[71]);
  return panel;
 }

 private void initTablePanel() {
  this.superPanel = new JPanel();
  this.superPanel.setLayout(new MigLayout(strings[50], strings[53], strings[73]));
  JScrollPane scrollPane = new JScrollPane(this.treeTable);
  this.treeTable.setHorizontalScrollEnabled(true);
  this.superPanel.add(scrollPane, strings[74]);
  this.treeTable.addMouseListener(new TableMouseHandler(this));
 }

 private JPanel createStatusPanel() {
  JPanel statusPanel = new JPanel();
  statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
  statusPanel.setLayout(new MigLayout(strings[50], strings[33], strings[37]));
  nameLabel = new JLabel("");
  nameLabel.setFont(new Font(strings[75], Font.BOLD, 11));
  favoriteButton = new JButton("");
  favoriteButton.setBorderPainted(false);
  favoriteButton.setContentAreaFilled(false);
  favoriteButton.setFocusPainted(false);
  favoriteButton.setOpaque(false);
  favoriteButton.setFont(favoriteButton.getFont().deriveFont(25.0F));
  favoriteButton.setForeground(this.getResult() != null && this.getResult().isFavorite() ? Color.ORANGE : Color.GRAY);
  favoriteButton.addActionListener( (e) -> {
                                            if(getResult() == null) {
                                             return;
                                            }
                                            if(getResult().isFavorite()) {
                                             favoriteButton.setForeground(Color.GRAY);
                                             getResult().setFavorite(false);
                                             favoriteButton.setSelected(false);
                                             favoriteButton.setToolTipText(Messages.get( strings[0]));
                                            } else {
                                             favoriteButton.setForeground(Color.ORANGE);
                                             getResult().setFavorite(true);
                                             favoriteButton.setSelected(true);
                                             favoriteButton.setToolTipText(Messages.get( strings[77]));
                                            }

                                           }
  );
  JPanel panel = new JPanel(new MigLayout(strings[10], strings[57], strings[42]));
  panel.add(nameLabel, strings[2]);
  panel.add(favoriteButton);
  statusPanel.add(panel, strings[45]);
  pathLabel = new JLabel("");
  pathLabel.setFont(new Font(strings[4], Font.ITALIC, 10));
  statusPanel.add(pathLabel, strings[17]);
  titleLabel = new JLabel(Messages.get( strings[20]));
  titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
  statusPanel.add(titleLabel, strings[69]);
  JPanel buttonContainer = this.createButtonPanel();
  statusPanel.add(buttonContainer, strings[43]);
  return statusPanel;
 }

 private JPanel createButtonPanel() {
  JPanel panel = new JPanel();
  panel.setLayout(new MigLayout(strings[6], strings[11], strings[24]));
  JButton okButton = new JButton(Messages.get(this.hasSession() ?  strings[5] : strings[72]));
  if (this.hasSession()) {
   okButton.setIcon(IconLoader.load( strings[31], strings[48], 16));
  }

  panel.add(okButton, strings[63]);
  okButton.addActionListener( (e) -> PathChooserDialog.this.exportSettings());
  okButton.setActionCommand(strings[39]);
  if (hasSession()) {
   JButton okButton2 = new JButton(Messages.get( strings[28]));
   okButton2.setIcon(IconLoader.load( strings[31], strings[12], 16));
   panel.add(okButton2, strings[13]);
   okButton2.addActionListener( (e) -> confirm());
   okButton2.setActionCommand(strings[32]);
   this.getRootPane().setDefaultButton(okButton2);
  }

  return panel;
 }

 private JPanel createModePanel() {
  JPanel panel = new JPanel();
  panel.setLayout(new MigLayout(strings[78], strings[21], strings[3]));
  panel.add(new JLabel(Localizer.translate(strings[79])), strings[52]);
  this.firstModeRadio = new JRadioButton(Localizer.translate(strings[56]));
  this.firstModeRadio.addActionListener( (event) -> updateRowHeight());
  this.firstModeRadio.setSelected(true);
  this.modeGroup.add(this.firstModeRadio);
  panel.add(this.firstModeRadio, strings[19]);
  this.secondModeRadio = new JRadioButton(Localizer.translate(strings[16]));
  this.secondModeRadio.addActionListener( (event) -> updateRowHeight());
  this.modeGroup.add(this.secondModeRadio);
  panel.add(this.secondModeRadio, strings[68]);
  this.thirdModeRadio = new JRadioButton(Localizer.translate(strings[18]));
  this.thirdModeRadio.addActionListener( (event) -> updateRowHeight());
  this.modeGroup.add(this.thirdModeRadio);
  panel.add(this.thirdModeRadio, strings[1]);
  return panel;
 }

 final boolean hasSession() {
  return session != null;
 }

 public final SpecNode showAndGet() {
  try {
   this.confirmed = false;
   this.restoreState();
   this.setLocationRelativeTo(this.getParent());
   Application.getInstance().addKeyHandler(this);
   this.superPanel.requestFocus();
   this.setVisible(true);
  } catch (Exception e) {
   Log.logger.error( strings[67], e.getMessage());
  }

  return this.confirmed ? this.getResult() : null;
 }

 public boolean isConfirmed() {
  return this.confirmed;
 }

 public SpecNode getResult() {
  return this.treeTable.getSelectedPreset();
 }

 @NotNull
 protected Path getSelectedPath() {
  return Paths.get(this.pathField.getText());
 }

 private boolean setPathText(@Nullable String text) {
  if (text == null) {
   return false;
  } else {
   this.pathField.setText(text);
   return true;
  }
 }

 public boolean updatePath() {
  Path selectedPath = this.getSelectedPath();
  if (selectedPath.equals(this.currentPath)) {
   return true;
  } else {
   File file = selectedPath.toFile();
   if (file.exists()) {
    return this.loadPath(file.toPath());
   } else {
    return false;
   }
  }
 }

 public boolean loadPath(Path path) {
  this.setCursor(new Cursor(3));
  this.loadDocument(path);
  this.setCursor(new Cursor(0));
  return true;
 }

 private void restoreState() {
  try {
   this.applySavedMode();
   this.updateRowHeight();
  } catch (Exception e) {
   Log.logger.error( strings[61], e.getMessage());
  }

 }

 private String getSelectedMode() {
  String mode = this.firstModeRadio.isSelected() ? strings[64] : (this.thirdModeRadio.isSelected() ? strings[62] : strings[40]);
  return mode;
 }

 private void storeMode() {
  String mode = this.getSelectedMode();
  this.settingsStore.setMode(mode);
 }

 private void updateRowHeight() {
  short defaultHeight = 20;
  short height = this.firstModeRadio.isSelected() ? 16 : (this.thirdModeRadio.isSelected() ? 26 : defaultHeight);
  this.treeTable.setRowHeight(height + height / 2);
 }

 private void applySavedMode() {
		Store activeStore = StoreRegistry.getInstance().getActiveStore();
  Path savedPath = this.settingsStore.getDirectory(activeStore);
  this.setPathText(savedPath.toString());
  String modeValue = this.settingsStore.getMode();
  if (modeValue.equals(strings[51])) {
   this.firstModeRadio.setSelected(true);
  } else if (modeValue.equals(strings[9])) {
   this.thirdModeRadio.setSelected(true);
  } else {
   this.secondModeRadio.setSelected(true);
  }

 }

 @Override
 public void dispose() {
  Application.getInstance().removeKeyHandler(this);
  super.dispose();
 }

 @Override
 public boolean handleKey(KeyEvent event) {
  return true;
 }

 final void confirm() {
  this.confirmed = true;
  String selectedMode = this.getSelectedMode();
  this.settingsStore.setMode(selectedMode);
  Store activeStore = StoreRegistry.getInstance().getActiveStore();
  this.settingsStore.save(activeStore);
  this.dispose();
  this.detailView.refresh();
  this.refreshPreview();
 }

 public void loadDocument(Path path) {
  this.setPathText(this.context.openPath(path));
 }

 private SpecTreeModel createTreeModel(FileState fileState) {
  String columnName = strings[35];
  String extraColumnName = strings[8];
  List<String> columns = Arrays.asList(columnName);
  List<String> extraColumns = Arrays.asList(extraColumnName);
  TreeNodeList nodes = fileState.getNodes();
  SpecTreeModel treeModel = new SpecTreeModel(nodes, columns, extraColumns);
  treeModel.addTreeModelListener(new TreeListener());
  short WIDTH = 23;
  ArrayList<String> rendererKeys = new ArrayList<>();
  rendererKeys.add(strings[34]);
  SpecCellRenderer cellRenderer = new SpecCellRenderer(rendererKeys, strings[15], 500, WIDTH);
  if (this.treeTable == null) {
   this.treeTable = new SpecTreeTable(treeModel, cellRenderer, WIDTH);
   this.treeTable.setSortable(true);
   this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
   this.treeTable.setAutoResizeMode(SpecTreeTable.AUTO_RESIZE_OFF);
   fileState.attach(this.treeTable);
   this.treeTable.applySettings(this.context.getTableSettings());
   this.treeTable.addMouseListener(this);
  } else {
   this.treeTable.setTreeTableModel(treeModel);
   this.treeTable.setTreeCellRenderer(cellRenderer);
   this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
  }

  return treeModel;
 }

 private boolean writeJson(Map<String, Object> config, File file) {
  try {
   OutputStream stream = new FileOutputStream(file);
   Throwable streamError = null;

   try {
    JsonWriter writer = Json.createWriterFactory(config).createWriter(stream);
    Throwable writerError = null;

    try {
     FileState fileState = Application.getInstance().getFileState();
     fileState.write(writer);
     List exportedNodes = fileState.getExportedNodes();
     this.context.getServices().getPresetsStore().getTree().setNodes(exportedNodes);
     ModeRadioPanel.getInstance().reset(ModeRadioPanel.getDefault());
     ModeRadioPanel.getInstance().apply(ModeRadioPanel.getDefault());
    } catch (Throwable failure) {
     writerError = failure;
     throw failure;
    } finally {
     if (writer != null) {
      if (writerError != null) {
       try {
        writer.close();
       } catch (Throwable closeFailure) {
        writerError.addSuppressed(closeFailure);
       }
      } else {
       writer.close();
      }
     }

    }
   } catch (Throwable failure) {
    streamError = failure;
    throw failure;
   } finally {
    if (stream != null) {
     if (streamError != null) {
      try {
       stream.close();
      } catch (Throwable closeFailure) {
       streamError.addSuppressed(closeFailure);
      }
     } else {
      stream.close();
     }
    }

   }

   return true;
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  }
 }

 final void exportSettings() {
  this.confirmed = false;
  this.storeMode();
		final Store activeStore = StoreRegistry.getInstance().getActiveStore();
  final Path configDirectory = AppSession.getInstance().getConfigPath();
  final Path configFile = configDirectory.resolve(strings[36]);
  final Map<String, Object> config = new HashMap<>(1);
  config.put(strings[49], true);
  this.writeJson(config, configFile.toFile());
  this.settingsStore.save(activeStore);
  this.detailView.refresh();
  this.dispose();
 }

 private void refreshPreview() {
  try {
   final Store activeStore = StoreRegistry.getInstance().getActiveStore();
   final Path directory = this.settingsStore.getDirectory(activeStore);
   if (CollectionUtil.isEmpty(this.currentPath)) {
    this.currentPath = directory;
   }

   SpecNode result = this.getResult();
   boolean hasResult = Objects.nonNull(result);
   this.nameLabel.setVisible(hasResult);
   this.pathLabel.setVisible(hasResult);
   this.titleLabel.setVisible(hasResult);
   if (hasResult) {
    String relativePath = result.getRelativePath().toString().replace("★", "").trim();
    String fullPath = directory.resolve(relativePath).toString();
    String name = result.getName().replace("★", "").trim();
    this.nameLabel.setText(name);
    this.pathLabel.setText(relativePath);
    this.pathLabel.setToolTipText(fullPath);
    this.titleLabel.setText("");
    this.titleLabel.setIcon(result.getIcon());
    this.titleLabel.setToolTipText(fullPath);
    this.favoriteButton.setForeground(this.getResult().isFavorite() ? Color.ORANGE : Color.GRAY);
    this.favoriteButton.setToolTipText(this.getResult().isFavorite() ? Messages.get( strings[26]) : Messages.get( strings[60]));
    this.favoriteButton.setSelected(!this.getResult().isFavorite());
    this.confirmed = true;
   }
  } catch (Exception e) {
   Log.logger.debug(Log.stackTrace(e));
   this.confirmed = false;
  }

 }

 @Override
 public void mouseClicked(MouseEvent e) {
 }

 @Override
 public void mousePressed(MouseEvent e) {
 }

 @Override
 public void mouseReleased(MouseEvent e) {
  this.refreshPreview();
 }

 @Override
 public void mouseEntered(MouseEvent e) {
 }

 @Override
 public void mouseExited(MouseEvent e) {
 }

 // Decodes one segment of the encoded string table: each entry is prefixed by its length,
 // except the first, whose length is given.
 private static int decodeSegment(String[] target, int count, String data, int firstLength, int key) {
  int length = firstLength;
  int offset = -1;
  while (true) {
   if (data.isEmpty()) { java.util.Arrays.fill(target, ""); return count; }
   offset++;
   char[] chars = data.substring(offset, offset + length).toCharArray();
   int pos = 0;
   do {
    int mask;
    switch (pos % 7) {
     case 0:
      mask = 59;
      break;
     case 1:
      mask = 81;
      break;
     case 2:
      mask = 73;
      break;
     case 3:
      mask = 79;
      break;
     case 4:
      mask = 41;
      break;
     case 5:
      mask = 66;
      break;
     default:
      mask = 64;
      break;
    }
    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    pos++;
   } while (pos < chars.length);
   target[count++] = new String(chars).intern();
   offset += length;
   if (offset >= data.length()) {
    return count;
   }
   length = data.charAt(offset);
  }
 }

 static {
  String[] decoded = new String[80];
  int count = decodeSegment(decoded, 0, "", '\u001a', 87);
  decodeSegment(decoded, count, "", '\u0005', 1);
  strings = decoded;
  dialogPath = strings[31];
 }
}
