package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Settings view built on RecordFrame: it fills the inherited form, table and button hooks, with a
 * top area listing the session's other entities and an extended section that only appears when
 * CheckItem.MY4D_EXTENDED is enabled.
 */
public class SettingsPanel extends RecordFrame implements KeyHandler, MouseListener {

    /**
     * Maps each session entity's name to its Track, leaving out the item being edited; filled by
     * populateCombos and read back in buildExtendedSection to resolve nameCombo's selection. A
     * repeated name keeps the last Track put.
     */
    HashMap<String, Track> itemsByName = new HashMap<>();
    private HashMap<String, NamedItem> optionsByName = new HashMap<>();
    ValueEditor primarySection = null;
    ValueEditor secondarySection = null;
    private List<Category> itemGroups;
    JComboBox nameCombo;
    JComboBox listCombo = null;
    private JTextField inputField;
    private JComboBox hiddenCombo1;
    private JComboBox hiddenCombo2;
    JTextField columnsField;
    private String[] names;
    JComboBox ownCombo;
    JComboBox sharedCombo;
    /**
     * Child items of the edited item's own category, by name; filled in buildExtendedSection
     * alongside ownCombo.
     */
    HashMap<String, ChildItem> ownItemsByName = new HashMap<>();
    /**
     * Child items of the category of the Track selected in nameCombo, by name; filled alongside
     * sharedCombo.
     */
    HashMap<String, ChildItem> sharedItemsByName = new HashMap<>();
    JComboBox extraCombo1;
    JComboBox extraCombo2;
    OptionControls filterQ;
    OptionControls filterR;
    OptionControls filterS;
    OptionControls filterT;
    OptionControls filterU;
    OptionControls filterV;
    JButton launchButton = null;
    JComboBox modeCombo = null;
    ValueEditor primaryHost = null;
    ValueEditor secondaryHost = null;
    private RecordFrame parentPanel = null;
    JTextField nameField2 = null;
    JCheckBox enabledCheck;
    JButton detailsButton;
    JButton refreshButton;
    JLabel hintLabel;
    JLabel warningLabel;
    JCheckBox autoCheck;
    JRadioButton secondRadio = null;
    JPanel topPanel;
    private JCheckBox toggleCheck;
    JPanel extendedPanel;
    RecordFrame extendedView;
    JCheckBox defaultCheck;
    /**
     * Every label, layout constraint, column header and date pattern used below is read from this
     * array by index; the static initializer fills it once, when the class loads.
     */
    private static final String[] strings4;

    static {
        // Decodes the packed string table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
        String[] decoded = new String[74];
        // Next free slot in decoded; it keeps counting across both blocks, so the second block's
        // chunks follow the first block's.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk only; each later chunk's length is the char that directly
        // follows the previous chunk.
        char chunkLength = 19;
        // Starts at -1 because each pass first increments position to step over a length char; for
        // the first chunk that lands on index 0.
        int position = -1;
        int key = 36;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the char index within the chunk and restarts
                // for every chunk; for example, n = 9 gives 9 % 7 = 2, so case 2 applies.
                switch (n % 7) {
                    case 0: {
                        mask = 54;
                        break;
                    }
                    case 1: {
                        mask = 52;
                        break;
                    }
                    case 2: {
                        mask = 89;
                        break;
                    }
                    case 3: {
                        mask = 22;
                        break;
                    }
                    case 4: {
                        mask = 91;
                        break;
                    }
                    case 5: {
                        mask = 77;
                        break;
                    }
                    default: {
                        mask = 53;
                        break;
                    }
                }
                // Each char is XORed with the block key combined with the positional mask; XOR
                // undoes itself, so the same step both masks and unmasks.
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            // Interning makes equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // If text remains, the char at position is the next chunk's length, and the next pass
            // skips past it; otherwise the current block is used up.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Ends the loop once the second block is used up.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first-chunk length and key.
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            position = -1;
            key = 51;
            lastBlock = true;
        }
        strings4 = decoded;
    }

    /**
     * Runs the start-up code on the Swing event-dispatch thread instead of the calling thread.
     */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new TrackRecordsStarter());
    }

    @Override
    public HashMap<String, Track> getRecordsByName() {
        return this.itemsByName;
    }

    public HashMap<String, NamedItem> getOptionsByName() {
        return this.optionsByName;
    }

    public List<Employee> getEmployees() {
        return super.session.getEmployees();
    }

    /**
     * Titles both inherited group panels from the string table, then calls initialize().
     */
    public SettingsPanel(final String string, final MainWindow3 mainWindow, final Track entity) {
        super(string, mainWindow, entity);
        this.nameGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), SettingsPanel.strings4[36], 2, 2, null, null));
        this.recordGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), SettingsPanel.strings4[20], 2, 2, null, null));
        this.initialize();
    }

    /**
     * Opens the options dialog with all six flags set; the button in the extended section calls
     * this.
     */
    private void enableAll() {
        this.openDialog(true, true, true, true, true, true);
    }

    /**
     * Each call creates a new RecordOptionsFrame owned by this panel and passes the six flags
     * through. Its table group panel is removed before initialize() and setVisible(true), so the
     * dialog opens without it.
     */
    final void openDialog(final boolean d1, final boolean d2, final boolean d3, final boolean d4, final boolean v1, final boolean v2) {
        final RecordFrame dialog = new RecordOptionsFrame(this, SettingsPanel.strings4[2], super.app, super.item, d1, d2, d3, d4, v1, v2);
        dialog.recordGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), SettingsPanel.strings4[43], 2, 2, null, null));
        dialog.groupPanel.remove(dialog.tableGroupPanel);
        dialog.initialize();
        dialog.setVisible(true);
    }

    /**
     * Order matters: populateCombos must run before buildExtendedSection, because the latter reads
     * nameCombo's selection and itemsByName. extendedPanel is created here but not added to
     * recordGroupPanel; ToggleListener gets a reference to this panel.
     */
    @Override
    protected void buildRecordForm() {
        this.topPanel = new JPanel();
        this.topPanel.setLayout(new MigLayout("", SettingsPanel.strings4[52], SettingsPanel.strings4[37]));
        this.recordGroupPanel.add(this.topPanel, SettingsPanel.strings4[22]);
        this.toggleCheck = new JCheckBox(SettingsPanel.strings4[40]);
        this.recordGroupPanel.add(this.toggleCheck, SettingsPanel.strings4[56]);
        (this.extendedPanel = new ExtendedPanel(this)).setLayout(new MigLayout("", SettingsPanel.strings4[52], SettingsPanel.strings4[37]));
        this.toggleCheck.addActionListener(new ToggleListener(this));
        this.populateCombos();
        // Passing true means every control whose enabled state follows lock starts enabled.
        this.buildExtendedSection(true);
        this.addResetButton();
    }

    private void addResetButton() {
        final JButton button = new JButton(SettingsPanel.strings4[7]);
        button.addActionListener(new ResetListener(this));
        this.recordGroupPanel.add(button, SettingsPanel.strings4[50]);
    }

    private void populateCombos() {
        // A null result changes every loop below: the first element is taken without the usual
        // bound check, and each combo is replaced by an empty one.
        int[] keys = RecordFrame.getKeys();
        this.itemGroups = null;
        if (super.session != null) {
            this.itemGroups = super.session.getCategories();
        }
        this.names = null;
        if (super.session.getEntities().size() > 0) {
            // Sized one less than the entity count because the loop skips the edited item; with 5
            // entities, 4 names fill slots 0 to 3.
            this.names = new String[super.session.getEntities().size() - 1];
        }
        int index = 0;
        final Iterator iterator = super.session.getEntities().iterator();
        // Without keys the first element is taken before hasNext() is consulted.
        boolean skipCheck = keys == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Track item = (Track) iterator.next();
            // The edited item is skipped by identity (==), not by name.
            if (item == super.item) {
                continue;
            }
            // The returned category is discarded.
            item.getCategory();
            this.names[index] = item.getName();
            this.itemsByName.put(item.getName(), item);
            ++index;
        }
        // With names available, listCombo lists them in session order. When keys is null it is
        // replaced by an empty combo, and an empty or null names array also gives an empty combo.
        if (this.names != null && this.names.length > 0) {
            this.listCombo = new JComboBox(this.names);
            if (keys == null) {
                this.listCombo = new JComboBox();
            }
        } else {
            this.listCombo = new JComboBox();
        }
        final JLabel label = new JLabel(SettingsPanel.strings4[68]);
        this.topPanel.add(label, SettingsPanel.strings4[19]);
        (this.columnsField = new JTextField()).setText("");
        this.columnsField.setColumns(10);
        this.topPanel.add(this.columnsField, SettingsPanel.strings4[67]);
        final JLabel label2 = new JLabel(SettingsPanel.strings4[42]);
        this.topPanel.add(label2, SettingsPanel.strings4[38]);
        // Built the same way as listCombo, but as a separate instance. Its initial selection is
        // the first name, which decides which category's children go into sharedCombo.
        if (this.names != null && this.names.length > 0) {
            this.nameCombo = new JComboBox(this.names);
            if (keys == null) {
                this.nameCombo = new JComboBox();
            }
        } else {
            this.nameCombo = new JComboBox();
        }
        this.nameCombo.addActionListener(new ItemSelectListener(this));
        this.topPanel.add(this.nameCombo, SettingsPanel.strings4[28]);
        // An inner panel holding the show and hide buttons. It is handed to DefaultToggleListener
        // together with defaultCheck, which starts selected.
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", SettingsPanel.strings4[71], SettingsPanel.strings4[4]));
        final JLabel label3 = new JLabel(SettingsPanel.strings4[16]);
        this.topPanel.add(label3, SettingsPanel.strings4[44]);
        (this.defaultCheck = new JCheckBox(SettingsPanel.strings4[47], true)).addActionListener(new DefaultToggleListener(this, panel));
        this.topPanel.add(this.defaultCheck, SettingsPanel.strings4[21]);
        final JButton button = new JButton(SettingsPanel.strings4[59]);
        button.addActionListener(new ShowPanelListener(this));
        panel.add(button, SettingsPanel.strings4[1]);
        final JButton button2 = new JButton(SettingsPanel.strings4[0]);
        button2.addActionListener(new HidePanelListener(this));
        panel.add(button2, SettingsPanel.strings4[65]);
    }

    /**
     * lock sets the enabled state of most extended controls. When the feature check is off, only
     * autoCheck is created and nothing is added to extendedPanel.
     */
    private void buildExtendedSection(final boolean lock) {
        int[] keys = RecordFrame.getKeys();
        // Shared handler passed to the change dialog, the details button and the refresh button.
        // It sends AddNotification and BaseConfig operations to the session's request handler.
        // When keys is non-null, an AddNotification returns early and is not also tested as a
        // BaseConfig.
        final Consumer<SceneItem> consumer = (op -> {
            int[] keys2 = RecordFrame.getKeys();
            if (op instanceof AddNotification) {
                super.session.getRequestHandler().handle((AddNotification) op, this);
                if (keys2 != null) {
                    return;
                }
            }
            if (op instanceof BaseConfig) {
                super.session.getRequestHandler().handle((BaseConfig) op, this);
            }
        });
        // Created up front so the field is never null when the feature is off; it is replaced
        // further down when the feature is on.
        this.autoCheck = new JCheckBox(SettingsPanel.strings4[55]);
        if (CheckItem.MY4D_EXTENDED.isEnabled()) {
            final JLabel label;
            (label = new JLabel(SettingsPanel.strings4[33])).setEnabled(lock);
            this.extendedPanel.add(label, SettingsPanel.strings4[31]);
            final JButton button;
            (button = new JButton(SettingsPanel.strings4[27])).addActionListener(actionEvent -> this.enableAll());
            button.setEnabled(lock);
            this.extendedPanel.add(button, SettingsPanel.strings4[1]);
            final JRadioButton secondRadio2 = new JRadioButton(SettingsPanel.strings4[10]);
            // Mnemonics 66 and 67 are the KeyEvent codes VK_B and VK_C.
            secondRadio2.setMnemonic(66);
            secondRadio2.setActionCommand(SettingsPanel.strings4[6]);
            // This first radio starts selected. The ButtonGroup below makes it and secondRadio
            // mutually exclusive, and each carries its own disable or enable listener.
            secondRadio2.setSelected(true);
            secondRadio2.addActionListener(new RadioDisableListener(this));
            secondRadio2.setEnabled(lock);
            this.extendedPanel.add(secondRadio2, SettingsPanel.strings4[24]);
            (this.secondRadio = new JRadioButton(SettingsPanel.strings4[53])).setMnemonic(67);
            this.secondRadio.setActionCommand(SettingsPanel.strings4[11]);
            this.secondRadio.addActionListener(new RadioEnableListener(this));
            this.secondRadio.setEnabled(lock);
            this.extendedPanel.add(this.secondRadio, SettingsPanel.strings4[45]);
            final ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(secondRadio2);
            buttonGroup.add(this.secondRadio);
            // A single fixed entry, and the combo starts disabled whatever lock is.
            this.modeCombo = new JComboBox(new String[]{SettingsPanel.strings4[64]});
            if (keys == null) {
                this.modeCombo = new JComboBox();
            }
            this.modeCombo.setEnabled(false);
            this.modeCombo.addActionListener(new NoOpActionListener(this));
            this.extendedPanel.add(this.modeCombo, SettingsPanel.strings4[12]);
            (this.extendedView = new ChangeDialog(this, SettingsPanel.strings4[23], super.app, super.item, consumer)).recordGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), SettingsPanel.strings4[25], 2, 2, null, null));
            this.extendedView.groupPanel.remove(this.extendedView.tableGroupPanel);
            this.extendedView.initialize();
            this.extendedView.setVisible(false);
            this.launchButton = new JButton(SettingsPanel.strings4[60]);
            // Starts disabled regardless of lock.
            this.launchButton.setEnabled(false);
            this.launchButton.addActionListener(new ShowDialogListener(this));
            this.extendedPanel.add(this.launchButton, SettingsPanel.strings4[54]);
            this.autoCheck = new JCheckBox(SettingsPanel.strings4[39]);
            this.autoCheck.addActionListener(new ToggleVisibilityListener(this));
            this.autoCheck.setEnabled(lock);
            this.extendedPanel.add(this.autoCheck, SettingsPanel.strings4[35]);
            (this.hintLabel = new JLabel(SettingsPanel.strings4[13])).setVisible(false);
            // Because setEnabled(lock) runs next and the last call wins, the label's enabled state
            // ends up equal to lock; it also starts hidden.
            this.hintLabel.setEnabled(false);
            this.hintLabel.setEnabled(lock);
            this.extendedPanel.add(this.hintLabel, SettingsPanel.strings4[48]);
            // If there is no category or no child list, array stays null and ownCombo ends up
            // empty.
            final Category category = super.item.getCategory();
            final List<ChildItem> list = (category != null) ? category.getChildItems() : null;
            String[] array = null;
            if (list != null) {
                array = new String[list.size()];
                int n = 0;
                boolean skipCheck = keys == null;
                // Fills array and ownItemsByName in list order; two children with the same name
                // share one map entry, which keeps the later child.
                while (skipCheck || n < list.size()) {
                    skipCheck = false;
                    final ChildItem ci = list.get(n);
                    array[n] = ci.getName();
                    this.ownItemsByName.put(ci.getName(), ci);
                    ++n;
                }
            }
            if (array != null && array.length > 0) {
                this.ownCombo = new JComboBox(array);
                if (keys == null) {
                    this.ownCombo = new JComboBox();
                }
            } else {
                this.ownCombo = new JComboBox();
            }
            // The combo starts hidden, and after the two setEnabled calls its enabled state equals
            // lock.
            this.ownCombo.setVisible(false);
            this.ownCombo.setEnabled(false);
            this.ownCombo.setEnabled(lock);
            this.extendedPanel.add(this.ownCombo, SettingsPanel.strings4[61]);
            // The details button exists only when the category is a SceneItem; otherwise
            // detailsButton stays null.
            if (category instanceof SceneItem) {
                this.detailsButton = new JButton(SettingsPanel.strings4[58]);
                this.detailsButton.addActionListener(new OptionConsumerListener(this, consumer, (SceneItem) category));
                this.detailsButton.setVisible(false);
                this.detailsButton.setEnabled(false);
                this.detailsButton.setEnabled(lock);
                this.extendedPanel.add(this.detailsButton, SettingsPanel.strings4[29]);
            }
            (this.warningLabel = new JLabel(SettingsPanel.strings4[32])).setVisible(false);
            this.warningLabel.setEnabled(false);
            this.warningLabel.setEnabled(lock);
            this.extendedPanel.add(this.warningLabel, SettingsPanel.strings4[15]);
            // An empty nameCombo gives a null selection, and itemsByName.get(null) then returns
            // null, so sharedCombo ends up empty.
            final String name = (String) this.nameCombo.getSelectedItem();
            Track selected = this.itemsByName.get(name);
            Category selectedCategory = (selected != null) ? selected.getCategory() : null;
            List<ChildItem> list2 = (selectedCategory != null) ? selectedCategory.getChildItems() : null;
            String[] array2 = null;
            // Same fill as for the own category, using the selected Track's category children.
            if (list2 != null) {
                array2 = new String[list2.size()];
                int n = 0;
                boolean skipCheck = keys == null;
                while (skipCheck || n < list2.size()) {
                    skipCheck = false;
                    final Object ci2 = list2.get(n);
                    array2[n] = ((ChildItem) ci2).getName();
                    this.sharedItemsByName.put(((ChildItem) ci2).getName(), (ChildItem) ci2);
                    ++n;
                }
            }
            if (array2 != null && array2.length > 0) {
                this.sharedCombo = new JComboBox(array2);
                if (keys == null) {
                    this.sharedCombo = new JComboBox();
                }
            } else {
                this.sharedCombo = new JComboBox();
            }
            this.sharedCombo.setVisible(false);
            this.sharedCombo.setEnabled(false);
            this.sharedCombo.setEnabled(lock);
            this.extendedPanel.add(this.sharedCombo, SettingsPanel.strings4[14]);
            // Hidden at first, and its enabled state ends up equal to lock. Its listener receives
            // the shared consumer.
            this.refreshButton = new JButton(SettingsPanel.strings4[51]);
            this.refreshButton.setVisible(false);
            this.refreshButton.setEnabled(false);
            this.refreshButton.addActionListener(new ComboSelectionListener(this, consumer));
            this.refreshButton.setEnabled(lock);
            this.extendedPanel.add(this.refreshButton, SettingsPanel.strings4[18]);
        }
    }

    /**
     * Nine headers, one for each of the nine slots fillTable puts in every row.
     */
    @Override
    protected Object[] getColumnNames() {
        return new Object[]{SettingsPanel.strings4[30], SettingsPanel.strings4[5], SettingsPanel.strings4[8], SettingsPanel.strings4[66], SettingsPanel.strings4[17], SettingsPanel.strings4[62], SettingsPanel.strings4[63], SettingsPanel.strings4[41], SettingsPanel.strings4[73]};
    }

    /**
     * Adds one table row per absence of the edited item, in the collection's iteration order; with
     * no absences the table gets no rows.
     */
    @Override
    protected void fillTable() {
        int[] keys = RecordFrame.getKeys();
        if (super.item.getAbsences().size() > 0) {
            final Iterator iterator = super.item.getAbsences().iterator();
            boolean skipCheck = keys == null;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                final Absence rs = (Absence) iterator.next();
                final Object[] rowData = new Object[9];
                rowData[0] = rs.getId();
                rowData[1] = rs.getDescription();
                // Column 2 is left blank and columns 3 to 5 hold fixed strings for every row.
                rowData[2] = "";
                rowData[3] = SettingsPanel.strings4[46];
                rowData[4] = SettingsPanel.strings4[34];
                rowData[5] = SettingsPanel.strings4[34];
                rowData[6] = PanelUtils.formatDuration(rs.getDuration());
                // Start and end are passed to new Date, so they are taken as epoch milliseconds,
                // and each is formatted with its own pattern from the table.
                rowData[7] = DateTimeUtils.formatWithPattern(new Date(rs.getStart()), SettingsPanel.strings4[69]);
                rowData[8] = DateTimeUtils.formatWithPattern(new Date(rs.getEnd()), SettingsPanel.strings4[70]);
                super.tableModel.addRow(rowData);
            }
        }
    }

    @Override
    protected void addTableListeners() {
        // Clicks on the inherited table go to TableMouseHandler, which gets a reference to this
        // panel.
        super.table.addMouseListener(new TableMouseHandler(this));
    }

    @Override
    protected void buildButtons() {
        // Adds a save button and a cancel button to the inherited button panel, each with its own
        // listener bound to this panel.
        final JButton button = new JButton(SettingsPanel.strings4[72]);
        button.addActionListener(new SaveListener(this));
        super.buttonPanel.setLayout(new MigLayout("", SettingsPanel.strings4[57], SettingsPanel.strings4[49]));
        super.buttonPanel.add(button, SettingsPanel.strings4[3]);
        final JButton button2 = new JButton(SettingsPanel.strings4[26]);
        button2.addActionListener(new CancelListener(this));
        super.buttonPanel.add(button2, SettingsPanel.strings4[9]);
    }

}
