/*
 * Application-modal dialog that lists the data source's key/value pairs in a table and preselects
 * the row matching the source's active selection. On OK, it writes the selected item back as the
 * active selection. While open, the dialog is registered with the EventDispatcher and reloads its
 * table on each data change; dispose unregisters it however the dialog closes. Escape and Cancel
 * close it unconfirmed, and isConfirmed tells the caller which path was taken. Texts, layout
 * constraints and icon names are read by index from a string table filled when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ItemPickerDialog extends JDialog implements DataListener, KeyHandler {

  private static final long serialVersionUID = 1L;

  /**
   * True only after confirm has run; stays false after cancel, Escape or closing the window.
   */
  public boolean isConfirmed() {
    return confirmed;
  }

  private final JPanel contentPanel = new JPanel();

  private JLabel titleLabel;
  private JPanel tablePanel;
  private BaseConfig dataSource;
  private ItemTable2 itemTable;
  private JLabel statusLabel;

  /**
   * Bound to Escape in the constructor, so the key cancels while focus is anywhere in the window.
   */
  ActionListener escapeAction = e -> cancel();
  private JButton okButton;
  private JButton cancelButton;
  private JPanel buttonPanel;

  private boolean confirmed = false;

  public ItemPickerDialog(@NotNull BaseConfig dataSource, @Nullable Window owner) {
    // Application-modal, so setVisible(true) blocks the caller until the dialog is disposed, after
    // which isConfirmed can be read.
    super(owner, ModalityType.APPLICATION_MODAL);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(Localizer.translate(strings[13]));
    // Any exception during construction is only logged with its message and the constructor still
    // returns, so the dialog can end up partly built.
    try {

      this.dataSource = dataSource;

      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      setSize(666, 418);
      getContentPane().setLayout(new MigLayout(strings[1], strings[7], strings[5]));

      // PICKER main panel
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, strings[17]);
      contentPanel.setLayout(new MigLayout(strings[14], strings[12], strings[22]));
      {
        titleLabel = new JLabel(Localizer.translate(strings[9]));
        titleLabel.setFont(new Font(strings[18], Font.BOLD, 12));
        contentPanel.add(titleLabel, strings[3]);
      }

      {
        tablePanel = new JPanel();
        tablePanel.setBounds(0, 115, 584, 326);
        contentPanel.add(tablePanel, strings[21]);
        tablePanel.setLayout(new MigLayout(strings[14], strings[5], strings[25]));

        JScrollPane scrollPane = new JScrollPane();
        tablePanel.add(scrollPane, strings[16]);

        itemTable = new ItemTable2();
        scrollPane.setViewportView(itemTable.getTable());
      }

      {
        statusLabel = new JLabel(strings[26]);
        contentPanel.add(statusLabel, strings[2]);
      }

      itemTable.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());

      // Preferred widths for the five named columns, located through the indexes ColumnIndex
      // supplies.
      TableColumnModel columnModel = itemTable.getTable().getColumnModel();
      columnModel.getColumn(ColumnIndex.activeColumn.getIndex()).setPreferredWidth(30);
      columnModel.getColumn(ColumnIndex.inDataSysColumn.getIndex()).setPreferredWidth(30);
      columnModel.getColumn(ColumnIndex.itemNameColumn.getIndex()).setPreferredWidth(100);
      columnModel.getColumn(ColumnIndex.nameColumn.getIndex()).setPreferredWidth(100);
      columnModel.getColumn(ColumnIndex.commentColumn.getIndex()).setPreferredWidth(100);
      // With row sorting on, view row order can differ from the order items were added once the
      // user sorts.
      itemTable.getTable().setAutoCreateRowSorter(true);

      // WINDOW CONFIG
      setLocationRelativeTo(owner);

      Pair<String, String> activeSelection = this.dataSource.getActiveSelection();
      // -1 is passed to selectRow when the list is empty or no item matches the active selection.
      int selectRowNum = -1;

      List<Pair<String, String>> items = this.dataSource.getItems();

      if (!CollectionUtil.isEmpty(items)) {
        // Items are added in list order, so i is also the row used for preselection; if several
        // items match, the last one wins.
        for (int i = 0; i < items.size(); i++) {
          Pair<String, String> p = items.get(i);
          itemTable.addItem(p);
          if (activeSelection != null) {
            // A row is chosen only when both its key and its value match the active selection.
            if (p.getKey() == activeSelection.getKey() && p.getValue() == activeSelection.getValue()) {
              selectRowNum = i;
            }
          }
        }
      }

      itemTable.selectRow(selectRowNum);

      buttonPanel = new JPanel();
      contentPanel.add(buttonPanel, strings[10]);
      buttonPanel.setLayout(new MigLayout(strings[14], strings[0], strings[5]));

      cancelButton = new JButton((Localizer.translate(strings[19])));
      cancelButton.addActionListener(e -> cancel());
      cancelButton.setIcon(IconLoader.load(strings[6], strings[20], 16));
      buttonPanel.add(cancelButton, strings[23]);

      okButton = new JButton(Localizer.translate(strings[11]));
      okButton.addActionListener(e -> confirm());
      okButton.setIcon(IconLoader.load(strings[15], strings[8], 16));
      buttonPanel.add(okButton, strings[4]);

      // Registration comes last in the try block; dispose removes it, so each opened dialog must
      // be disposed to stop receiving data events.
      EventDispatcher.getInstance().addListener(this);

    } catch (Exception e) {
      Log.logger.error(strings[24], e.getMessage());
    }
  }

  /**
   * Passes only settled selection changes to onSelectionChanged and skips the intermediate events
   * sent while the selection is still adjusting.
   */
  private ListSelectionListener createSelectionListener() {
    return e -> {
      if (!e.getValueIsAdjusting()) {
        onSelectionChanged();
      }
    };
  }

  protected void onSelectionChanged() {
    int selectedRow = itemTable.getTable().getSelectedRow();
  }

  public void cancel() {
    confirmed = false;
    dispose();
  }

  /**
   * Stores the selected item as the source's active selection and asks the application to refresh.
   * It sets confirmed before dispose, so isConfirmed reads true afterwards.
   */
  public void confirm() {
    dataSource.setActiveSelection(itemTable.getSelectedItem());
    Application.getInstance().refresh(this);
    confirmed = true;
    dispose();
  }

  @Override
  public void dataChanged(DataEvent evt) {
    itemTable.reload();
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    return true;
  }

  @Override
  public void dispose() {
    EventDispatcher.getInstance().removeListener(this);
    super.dispose();
  }

  /**
   * Read by index throughout the constructor, which uses indexes up to 26, so the table holds 27
   * entries.
   */
  private static final String strings[];
  // Decodes the string table of this class from two encoded blocks.
  static {
    // 27 slots, so both blocks together may hold at most 27 chunks.
    String decoded[] = new String[27];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 8;
    int position = -1;
    int key = 1;
    boolean lastBlock = false;
    while (true) {
      // An empty data block fills every slot with the empty string and ends the loop before any
      // chunk is read.
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
      position++;
      // The chunk starts one past the length character that position points at; for the first
      // chunk, -1 becomes 0.
      char chars[] = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 55;
          break;

          case 1:
            mask = 73;
          break;

          case 2:
            mask = 125;
          break;

          case 3:
            mask = 42;
          break;

          case 4:
            mask = 71;
          break;

          case 5:
            mask = 40;
          break;

          default:
            mask = 96;
          break;
        }
        // XOR with key XOR mask; for example, index 0 in the first block uses 1 ^ 55 = 54.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      // The character after a chunk gives the next chunk's length; when a block runs out, the loop
      // switches blocks or stops.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // The second block begins with a fixed first chunk length of 12 and key 40, and lastBlock
      // ends the loop after it.
      data = "";
      dataLength = data.length();
      chunkLength = 12;
      position = -1;
      key = 40;
      lastBlock = true;
    }
    strings = decoded;
  }
}
