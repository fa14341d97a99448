/*
 * Builds a Swing window for viewing and adding absence records on one Track item, taking its
 * session and data source from the MainWindow3 passed in. The constructor lays out empty titled
 * group panels and a button bar, and initialize() must then be called to fill them: name form,
 * record form, table, then action buttons. The Add button creates an Absence, appends it to the
 * item's absence list and adds a matching row to the table model, so list and table grow together.
 * Every label, layout constraint and date pattern is an index into a static string table built
 * once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RecordFrame
extends JFrame
implements KeyHandler, MouseListener {
   private JPanel mainPanel;
   private JTextField searchField;
   protected JTable table;
   protected Guard session = null;
   protected Application dataSource = null;
   protected DefaultTableModel tableModel;
   protected MainWindow3 app;
   protected Page selectedEntry;
   protected Track item;
   protected HashMap<String, Track> recordsByName = new HashMap<String, Track>();
   protected JComboBox typeBox;
   protected JTextField nameField;
   protected DateTimeDialog startPicker;
   protected DateTimeDialog endPicker;
   protected JTextField descriptionField;
   protected JPanel buttonPanel = new JPanel();
   protected JPanel nameGroupPanel;
   protected JPanel recordGroupPanel;
   protected JPanel tableGroupPanel;
   protected JScrollPane tableScroll;
   protected JPanel groupPanel;
   private JScrollPane scrollPane;
   protected JCheckBox approvedBox;
   /**
    * Static int array shared by every instance through setKeys/getKeys; the static block installs
    * a five-element array before any constructor reads it.
    */
   private static int[] keys;
   /**
    * Table of 73 strings filled once by the static block and then only read by index.
    */
   private static final String[] strings;

   // decodes the obfuscated string table
   static {
      // Each segment of the data is XORed character by character with the running key XOR one of
      // seven masks chosen by index % 7. The character just past a segment gives the next
      // segment's length. When the first run is used up, a second run with its own key and
      // starting length is processed, and the loop then ends. An empty data string ends the loop
      // at once, with every slot holding an empty string, so substring never runs past the end.
      String[] decoded = new String[73];
      int count = 0;
      RecordFrame.setKeys(new int[5]);
      String data = "";
      int dataLength = data.length();
      int segmentLength = 8;
      int position = -1;
      int key = 81;
      boolean secondPart = false;
      while (true) {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
         String segment = data.substring(++position, position + segmentLength);
         char[] chars = segment.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 16;
                  break;
               case 1:
                  mask = 100;
                  break;
               case 2:
                  mask = 72;
                  break;
               case 3:
                  mask = 70;
                  break;
               case 4:
                  mask = 59;
                  break;
               case 5:
                  mask = 123;
                  break;
               default:
                  mask = 93;
                  break;
            }
            // The mask repeats every seven characters. For example, index 8 uses the case-1 mask,
            // 100, combined with the current key.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < dataLength) {
            // The length of the next segment is stored inline as a character value, so position
            // must already sit just past the previous segment.
            segmentLength = data.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         data = "";
         dataLength = "".length();
         segmentLength = 7;
         position = -1;
         key = 14;
      }
      strings = decoded;
   }

   public static void main(String[] args) {
      // Schedules the launcher on the AWT event dispatch thread, so the Swing setup it performs
      // does not run on the main thread.
      EventQueue.invokeLater(new AppLauncher());
   }

   public Guard getSession() {
      return this.session;
   }

   public void setSession(Guard session) {
      this.session = session;
   }

   public HashMap<String, Track> getRecordsByName() {
      return this.recordsByName;
   }

   public List<Page> getEntries() {
      // Delegates to the session, so this only works once a session is set; the constructor sets
      // it from app.getController().
      return this.session.getPages();
   }

   /**
    * Chains app → controller → application, so app must return a non-null controller. The item may
    * be null; in that case no entry is selected and the name field starts blank.
    */
   public RecordFrame(String title, MainWindow3 app, Track item) {
      int[] keyState = RecordFrame.getKeys();
      this.app = app;
      this.session = this.app.getController();
      this.dataSource = this.session.getApplication();
      int[] keyCheck = keyState;
      this.item = item;
      if (this.item != null) {
         this.selectedEntry = this.item.getPage();
      }
      this.setTitle(title);
      this.setAlwaysOnTop(true);
      this.setBounds(100, 100, 450, 300);
      this.mainPanel = new JPanel();
      // The main panel is wrapped in a scroll pane used as the content pane, so forms taller than
      // the 450x300 bounds can still be reached.
      this.scrollPane = new JScrollPane(this.mainPanel);
      this.setContentPane(this.scrollPane);
      this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.mainPanel.setLayout(new MigLayout("", RecordFrame.strings[37], RecordFrame.strings[7]));
      block11: {
         // With a selected entry, both pickers start at that entry's calendar time. The no-date
         // constructors run instead when no entry is selected or the shared key array has been set
         // to null.
         if (this.selectedEntry != null) {
            this.startPicker = new DateTimeDialog(2, this.selectedEntry.getCalendar().getTime(), false);
            this.endPicker = new DateTimeDialog(2, this.selectedEntry.getCalendar().getTime(), false);
            if (keyCheck != null) break block11;
         }
         this.startPicker = new DateTimeDialog(2, false);
         this.endPicker = new DateTimeDialog(2, false);
      }
      this.groupPanel = new JPanel();
      this.mainPanel.add(this.groupPanel, RecordFrame.strings[59]);
      this.groupPanel.setLayout(new MigLayout("", RecordFrame.strings[37], RecordFrame.strings[8]));
      this.nameGroupPanel = new JPanel();
      this.nameGroupPanel.setLayout(new MigLayout("", RecordFrame.strings[37], RecordFrame.strings[8]));
      this.nameGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), RecordFrame.strings[3], 2, 2, null, null));
      this.groupPanel.add(this.nameGroupPanel, RecordFrame.strings[41]);
      this.recordGroupPanel = new JPanel();
      this.recordGroupPanel.setLayout(new MigLayout("", RecordFrame.strings[37], RecordFrame.strings[8]));
      this.recordGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), RecordFrame.strings[9], 2, 2, null, null));
      this.groupPanel.add(this.recordGroupPanel, RecordFrame.strings[5]);
      this.tableGroupPanel = new JPanel();
      this.tableGroupPanel.setLayout(new MigLayout("", RecordFrame.strings[37], RecordFrame.strings[8]));
      this.tableGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), RecordFrame.strings[54], 2, 2, null, null));
      this.tableScroll = new JScrollPane();
      this.tableGroupPanel.add(this.tableScroll, RecordFrame.strings[41]);
      this.groupPanel.add(this.tableGroupPanel, RecordFrame.strings[13]);
      // The button bar is added here and added again in layoutActions. Swing removes a component
      // from its container before re-adding it, so the later constraint is the one that applies.
      this.buttonPanel.setLayout(new MigLayout("", RecordFrame.strings[34], RecordFrame.strings[21]));
      this.mainPanel.add(this.buttonPanel, RecordFrame.strings[33]);
      this.addWindowFocusListener(new DialogFocusHandler(this, this.session));
      this.validate();
      this.repaint(50L);
   }

   /**
    * Must run after the constructor, because the builders fill the group panels and table scroll
    * pane the constructor created. Forms come before actions, so the button bar is finished last.
    */
   public void initialize() {
      this.buildForms();
      this.layoutActions();
   }

   protected void buildForms() {
      this.buildNameForm();
      this.buildRecordForm();
      // Builds the table last in the form sequence; the table scroll pane must already exist.
      this.buildTable();
   }

   protected void buildNameForm() {
      JLabel lbl_name = new JLabel(RecordFrame.strings[66]);
      this.nameGroupPanel.add(lbl_name, RecordFrame.strings[17]);
      this.nameField = new JTextField();
      this.nameField.setText(this.item != null ? this.item.getName() : "");
      this.nameGroupPanel.add(this.nameField, RecordFrame.strings[55]);
      this.nameField.setColumns(10);
   }

   protected void buildRecordForm() {
      JLabel recLabel = new JLabel(RecordFrame.strings[53]);
      this.recordGroupPanel.add(recLabel, RecordFrame.strings[20]);
      this.descriptionField = new JTextField();
      this.descriptionField.setText("");
      this.recordGroupPanel.add(this.descriptionField, RecordFrame.strings[67]);
      this.descriptionField.setColumns(10);
      JPanel datePanel = new JPanel();
      datePanel.setLayout(new MigLayout("", RecordFrame.strings[61], RecordFrame.strings[2]));
      JLabel approvedLabel = new JLabel(RecordFrame.strings[14]);
      this.recordGroupPanel.add(approvedLabel, RecordFrame.strings[70]);
      // The checkbox starts selected. Its handler gets the date panel holding the start and end
      // buttons, so toggling it can act on that panel.
      this.approvedBox = new JCheckBox(RecordFrame.strings[52], true);
      this.recordGroupPanel.add(this.approvedBox, RecordFrame.strings[64]);
      this.approvedBox.addActionListener(new CheckBoxHandler(this, datePanel));
      JButton startButton = new JButton(RecordFrame.strings[44]);
      startButton.addActionListener(event -> this.startPicker.setVisible(true));
      datePanel.add(startButton, RecordFrame.strings[24]);
      JButton endButton = new JButton(RecordFrame.strings[27]);
      endButton.addActionListener(event -> this.endPicker.setVisible(true));
      datePanel.add(endButton, RecordFrame.strings[50]);
      JButton addButton = new JButton(RecordFrame.strings[71]);
      // Relies on item being set, since it reads and grows item's absence list. The id is the list
      // size plus one before adding: with three absences the new id is "4". The row mirrors the
      // five columns fillTable writes. Start and end come from the two pickers.
      addButton.addActionListener(event -> {
         String description = this.descriptionField.getText();
         boolean approved = this.approvedBox.isSelected();
         Date startDate = this.startPicker.getDate();
         Date endDate = this.endPicker.getDate();
         long duration = endDate.getTime() - startDate.getTime();
         // The item's calendar time in milliseconds is passed alongside the start and end millis
         // taken from the pickers.
         Absence e = new Absence("" + (this.item.getAbsences().size() + 1), description, this.item.getCalendar().getTimeInMillis(), approved, startDate.getTime(), endDate.getTime());
         this.item.getAbsences().add(e);
         this.tableModel.addRow(new Object[]{e.getId(), e.getDescription(), PanelUtils.formatDuration(e.getDuration()), DateTimeUtils.formatWithPattern(new Date(e.getStart()), RecordFrame.strings[43]), DateTimeUtils.formatWithPattern(new Date(e.getEnd()), RecordFrame.strings[28])});
      });
      this.recordGroupPanel.add(addButton, RecordFrame.strings[15]);
      JSeparator sep_1 = new JSeparator();
      this.recordGroupPanel.add(sep_1, RecordFrame.strings[68]);
      JSeparator sep_2 = new JSeparator();
      this.recordGroupPanel.add(sep_2, RecordFrame.strings[72]);
   }

   protected void buildTable() {
      // The model is created with no initial rows and the column headers, then filled before the
      // table view is built on it.
      Object[] cols = this.getColumnNames();
      this.tableModel = new RecordTableModel(this, null, cols);
      this.fillTable();
      this.table = new RecordTable(this, this.tableModel);
      this.tableScroll.setViewportView(this.table);
      this.addTableListeners();
   }

   protected void addTableListeners() {
      this.table.addMouseListener(new TableMouseHandler(this));
   }

   protected void fillTable() {
      int[] keyState = RecordFrame.getKeys();
      // Adds one row per existing absence in list order: id, description, formatted duration,
      // start and end. This matches the five headers from getColumnNames.
      if (this.item != null && this.item.getAbsences().size() > 0) {
         for (Absence e : this.item.getAbsences()) {
            this.tableModel.addRow(new Object[]{e.getId(), e.getDescription(), PanelUtils.formatDuration(e.getDuration()), DateTimeUtils.formatWithPattern(new Date(e.getStart()), RecordFrame.strings[28]), DateTimeUtils.formatWithPattern(new Date(e.getEnd()), RecordFrame.strings[28])});
            if (keyState == null) continue;
         }
      }
   }

   protected Object[] getColumnNames() {
      return new Object[]{RecordFrame.strings[1], RecordFrame.strings[49], RecordFrame.strings[26], RecordFrame.strings[56], RecordFrame.strings[10]};
   }

   protected void layoutActions() {
      // Re-adds the button bar with a new constraint before filling it with the close, discard and
      // help buttons.
      this.mainPanel.add(this.buttonPanel, RecordFrame.strings[65]);
      this.buildButtons();
      this.buildToggle();
   }

   protected void buildButtons() {
      JButton closeButton = new JButton(RecordFrame.strings[6]);
      // Close and Discard both only hide the frame; neither changes the absence list, since the
      // Add button has already written to it.
      closeButton.addActionListener(event -> this.setVisible(false));
      this.buttonPanel.add(closeButton, RecordFrame.strings[36]);
      JButton discardButton = new JButton(RecordFrame.strings[23]);
      discardButton.addActionListener(event -> this.setVisible(false));
      this.buttonPanel.add(discardButton, RecordFrame.strings[46]);
   }

   private void buildToggle() {
      // The help text is built once, when the button is created, and passed to Messages, so later
      // table changes are not reflected in it.
      Messages messages = new Messages(null, this.buildHelpText());
      JButton helpButton = ButtonFactory.createButton(null, RecordFrame.strings[57], RecordFrame.strings[57], RecordFrame.strings[57], RecordFrame.strings[57], RecordFrame.strings[39], null, new ActionHandler(this, ""), messages, 32);
      helpButton.setSelected(false);
      this.buttonPanel.add(helpButton, RecordFrame.strings[29]);
   }

   public String buildHelpText() {
      // Joins table entries in a fixed order. The part around strings[25] is included only when
      // that entry is non-null; otherwise an empty string takes its place.
      return RecordFrame.strings[47] + RecordFrame.strings[0] + (RecordFrame.strings[25] != null ? RecordFrame.strings[58] + RecordFrame.strings[25] + RecordFrame.strings[19] : "") + RecordFrame.strings[11] + RecordFrame.strings[40] + RecordFrame.strings[12] + RecordFrame.strings[42] + RecordFrame.strings[22] + RecordFrame.strings[60] + RecordFrame.strings[62] + RecordFrame.strings[4] + RecordFrame.strings[51] + RecordFrame.strings[30] + RecordFrame.strings[31] + RecordFrame.strings[4] + RecordFrame.strings[16] + RecordFrame.strings[45] + RecordFrame.strings[48] + RecordFrame.strings[4] + RecordFrame.strings[35] + RecordFrame.strings[69] + RecordFrame.strings[4] + RecordFrame.strings[38] + RecordFrame.strings[18] + RecordFrame.strings[4] + RecordFrame.strings[63] + RecordFrame.strings[32];
   }

   @Override
   public boolean handleKey(KeyEvent event) {
      // 17 is KeyEvent.VK_CONTROL. Both that case and the fallthrough return true, so every key is
      // reported as handled.
      switch (event.getKeyCode()) {
         case 17: {
            return true;
         }
      }
      return true;
   }

   /**
    * All five MouseListener methods are empty. Clicks on the table go to the TableMouseHandler
    * added in addTableListeners.
    */
   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   /**
    * Replaces the shared array for all instances. The constructor and fillTable read it, and a
    * null value sends the constructor to the no-date picker constructors.
    */
   public static void setKeys(int[] k) {
      RecordFrame.keys = k;
   }

   public static int[] getKeys() {
      return keys;
   }
}
