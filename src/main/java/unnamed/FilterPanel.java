/*
 * Builds a search bar: a text field with placeholder text, a search button, a clear button, and a
 * toggle button that shows or hides a row of check boxes, one per filter definition passed to the
 * constructor. Applying a search turns the trimmed text into a chain of OR-joined conditions, one
 * per checked option, and sends it to every registered FilterListener. Reset sends a clear event
 * and restores the idle look. The active flag ties these together: Escape is bound and the clear
 * button enabled only between a successful apply and the next reset.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {
    /**
     * May be null; every use below checks for null first.
     */
    Application host;
    private JButton clearButton;
    private JButton searchButton;
    private JToggleButton toggleButton;
    JTextField searchField;
    /**
     * Any field text equal to this placeholder is treated as no input by applyFilter, hasText and
     * the Escape handler.
     */
    String placeholder = Messages.get(stringTable[5]);
    Color textColor = null;
    private Color idleColor = Color.GRAY;
    private Color activeColor = Color.BLUE;
    /**
     * True from the first successful applyFilter until reset, so styling and the Escape binding
     * are applied only once per active period.
     */
    private boolean active = false;
    /**
     * One map per constructor definition; buildFilterPanel later stores each definition's check
     * box into its map.
     */
    private ArrayList<PropertyMap> filters = null;
    private final EventListenerList listeners = new EventListenerList();
    /**
     * When CollectionUtil reports this empty, every option starts checked.
     */
    private String[] selectedValues = null;
    private final static Font fieldFont;
    private final static String labelKey;
    private final static String valueKey;
    private final static String filterKey;
    private final static String operatorKey;
    private final static String checkBoxKey;
    private final static String iconPath;

    /**
     * Registration is skipped when the same instance (compared with ==) is already present, so a
     * listener is never notified twice.
     */
    public void addFilterListener(FilterListener listener) {
        FilterListener[] registered = listeners.getListeners(FilterListener.class);

        for (FilterListener l : registered) {
            if (l == listener) return;
        }

        listeners.add(FilterListener.class, listener);
    }

    /** Filters the rows of {@code table} by the text of the search field: all rows while the filter is cleared. */
    public void setTable(javax.swing.JTable table) {
        if (table instanceof FilterListener listener) { // a tree table filters its own model
            addFilterListener(listener);
            return;
        }
        // The automatic sorter is a TableRowSorter, a DefaultRowSorter, so the casts below hold;
        // filterApplied keeps rows where any column contains the trimmed text as a literal,
        // ignoring case.
        table.setAutoCreateRowSorter(true);
        addFilterListener(new FilterListener() {
            @Override
            public void filterApplied(FilterEvent event) {
                ((javax.swing.DefaultRowSorter<?, ?>) table.getRowSorter()).setRowFilter(
                        javax.swing.RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(searchField.getText().trim())));
            }

            @Override
            public void filterCleared(FilterEvent event) {
                ((javax.swing.DefaultRowSorter<?, ?>) table.getRowSorter()).setRowFilter(null);
            }
        });
    }

    public void removeFilterListener(FilterListener listener) {
        listeners.remove(FilterListener.class, listener);
    }

    public FilterListener[] getFilterListeners() {
        return listeners.getListeners(FilterListener.class);
    }

    /**
     * Clears only when real text is present; the host's cancelSearch runs on every Escape press
     * either way.
     */
    ActionListener escapeListener = _ -> {
        if (!searchField.getText().equals(placeholder)) {
            reset();
            searchField.setText(placeholder);
        }

        if (host != null) {
            host.cancelSearch();
        }
    };

    /**
     * WHEN_IN_FOCUSED_WINDOW makes Escape work anywhere in the window, not only in the search
     * field.
     */
    private void bindEscape() {
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(escapeListener, esc, WHEN_IN_FOCUSED_WINDOW);
    }

    private void unbindEscape() {
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(esc);
    }

    public FilterPanel(Application host, @NotNull String[] filters) {
        this(host, filters, null);
    }

    /**
     * Filters and selectedOptions must be set before buildLayout, because buildFilterPanel reads
     * both to create and pre-check the option boxes.
     */
    public FilterPanel(Application host, @NotNull String[] filters, String[] selectedOptions) {
        this.host = host;
        this.filters = parseFilters(filters);
        this.selectedValues = selectedOptions;

        buildLayout();
    }

    /**
     * Each definition yields one map; recognised keys are stored under internal property names,
     * with the operator and value type parsed through Condition.
     */
    private static ArrayList<PropertyMap> parseFilters(@NotNull String[] defs) {
        ArrayList<PropertyMap> result = new ArrayList<>();
        for (String def : defs) {
            String[] props = def.trim().split("");
            PropertyMap filter = new PropertyMap();
            for (String pair : props) {
                String[] parts = pair.trim().split("");
                // Pairs that do not split into exactly two parts are ignored without a log entry.
                if (parts.length == 2) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    if (key.equals(stringTable[30])) {
                        filter.put(stringTable[10], (Object) value);
                    } else if (key.equals(stringTable[45])) {
                        String message = Messages.get(stringTable[42] + value);
                        if (message.startsWith("")) {
                            message = value;
                        }
                        filter.put(stringTable[6], (Object) message);
                    } else if (key.equals(stringTable[2])) {
                        filter.put(stringTable[12], Condition.parseOperator(value));
                    } else if (key.equals(stringTable[20])) {
                        filter.put(stringTable[22], Condition.parseValueType(value));
                    } else {
                        // Unknown keys are only logged; the rest of the definition is still kept.
                        Log.logger.warn(stringTable[32], key);
                    }
                }
            }
            result.add(filter);
        }
        return result;
    }

    /**
     * The order of the build calls is the order in which MigLayout places the field, toggle,
     * search and clear buttons in the inner panel.
     */
    private void buildLayout() {
        setLayout(new MigLayout(stringTable[29], stringTable[19], stringTable[4]));

        JPanel filterPanel = new JPanel();
        add(filterPanel, stringTable[3]);
        filterPanel.setLayout(new MigLayout(stringTable[16], stringTable[9], stringTable[1]));

        buildTextField(filterPanel);
        buildFilterPanel(filterPanel);
        buildSearchButton(filterPanel);
        buildClearButton(filterPanel);
    }

    /**
     * The field starts showing the placeholder in the idle color and the base font; reset restores
     * exactly this state.
     */
    private void buildTextField(JPanel filterPanel) {
        searchField = new JTextField();
        searchField.setFont(fieldFont);
        searchField.setText(placeholder);
        searchField.setToolTipText(Messages.get(stringTable[44]));
        searchField.setForeground(idleColor);
        filterPanel.add(searchField, stringTable[11]);
        searchField.setColumns(10);

        searchField.addFocusListener(createFocusListener());

        searchField.addKeyListener(new SearchKeyListener(this));
    }

    private FocusAdapter createFocusListener() {
        return new FocusHandler(this);
    }

    private void buildSearchButton(JPanel filterPanel) {
        searchButton = new JButton();
        searchButton.setFocusPainted(false);
        searchButton.setIcon(IconLoader.load(stringTable[41], stringTable[21], 12));
        searchButton.setToolTipText(Messages.get(stringTable[8]));
        searchButton.setEnabled(true);

        searchButton.addActionListener(_ -> applyFilter());

        filterPanel.add(searchButton, stringTable[28]);
    }

    private void buildClearButton(JPanel filterPanel) {
        clearButton = new JButton();
        clearButton.setFocusPainted(false);
        clearButton.setIcon(IconLoader.load(iconPath, stringTable[23], 12));
        clearButton.setToolTipText(Messages.get(stringTable[27]));
        // Stays disabled until applyFilter accepts real text; enableSearch re-enables it only when
        // hasText is true.
        clearButton.setEnabled(false);

        clearButton.addActionListener(_ -> {
            reset();
            searchField.setText(placeholder);
            searchField.setForeground(idleColor);
        });

        filterPanel.add(clearButton, stringTable[33]);
    }

    /**
     * The option row is added to this outer panel, not the inner one, so it appears on its own
     * line and starts hidden.
     */
    private void buildFilterPanel(JPanel filterPanel) {
        JPanel filterPanel_r = new JPanel();

        filterPanel_r.setBorder(null);
        filterPanel_r.setVisible(false);
        filterPanel_r.setLayout(new MigLayout("", stringTable[35], stringTable[46]));

        add(filterPanel_r, stringTable[7]);

        JCheckBox[] options = new JCheckBox[filters.size()];

        int i = 0;
        for (PropertyMap filter : filters) {
            String type = (String) filter.get(labelKey);
            String selectedValue = (String) filter.get(valueKey);

            options[i] = new JCheckBox(type);
            filter.put(stringTable[14], options[i]);
            // Toggling any option re-runs the search with the current text, so the OR chain
            // follows the checked boxes at once.
            options[i].addActionListener(_ -> applyFilter());

            // With selectedValues {"a"}, a filter whose value is "b" starts unchecked while one
            // with "a" starts checked.
            boolean shouldSelect = isSelectedValue(selectedValue);
            options[i].setSelected(shouldSelect);

            filterPanel_r.add(options[i], stringTable[24] + i + stringTable[40]);

            i++;
        }

        toggleButton = new JToggleButton();
        toggleButton.setFocusPainted(false);
        toggleButton.setIcon(IconLoader.load(iconPath, stringTable[26], 12));
        toggleButton.setRolloverIcon(IconLoader.load(iconPath, stringTable[31], 12));
        toggleButton.setSelectedIcon(IconLoader.load(iconPath, stringTable[17], 12));
        toggleButton.setToolTipText(Messages.get(stringTable[0]));
        // The row is visible exactly while the toggle button is selected.
        toggleButton.addActionListener(_ -> filterPanel_r.setVisible(toggleButton.isSelected()));
        filterPanel.add(toggleButton, stringTable[36]);
    }

    /**
     * Membership uses equals through List.indexOf, so a null value matches a null entry.
     */
    private boolean isSelectedValue(String value) {
        if (CollectionUtil.isEmpty(selectedValues)) {
            return true;
        } else if (Arrays.asList(selectedValues).indexOf(value) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Blank or placeholder text counts as no text.
     */
    private boolean hasText() {
        return !searchField.getText().isBlank() && !searchField.getText().equals(placeholder);
    }

    /**
     * Placeholder or blank text resets instead of filtering; otherwise listeners get the trimmed
     * text on every call, even when already active.
     */
    final void applyFilter() {
        if (searchField.getText().equals(placeholder) || searchField.getText().isBlank()) {
            reset();
            return;
        }

        dispatchFilter(searchField.getText().trim());

        // Only the inactive-to-active transition changes the look, binds Escape and enables
        // clearing, so repeated searches never register Escape twice.
        if (!active) {

            searchField.setForeground(activeColor);
            searchField.setFont(new Font(stringTable[34], Font.BOLD, 11));
            active = true;

            bindEscape();

            clearButton.setEnabled(true);
        }

        // Asks the host to refresh after every successful dispatch, passing null.
        if (host != null) {
            host.refresh((Object) null);
        }
    }

    /** Applies the filter of the search field again, once the rows changed. */
    public void refresh() {
        // Re-sends the current text without touching the look or calling host.refresh; does
        // nothing while inactive.
        if (active) {
            dispatchFilter(searchField.getText().trim());
        }
    }

    /**
     * Listeners are cleared first, then the field, Escape binding, clear button and font return to
     * their idle state.
     */
    public void reset() {
        dispatchClear();

        active = false;
        searchField.setText(placeholder);

        unbindEscape();

        clearButton.setEnabled(false);

        searchField.setForeground(idleColor);
        searchField.setFont(fieldFont);

        // Restores the default cursor on the host frame, when present, and on this panel.
        Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);

        if (host != null && host.getFrame() != null) {
            host.getFrame().setCursor(cursor);
        }
        this.setCursor(cursor);
    }

    /**
     * Builds a singly linked chain: g is its head, r its tail, each new group appended to the tail
     * with OR.
     */
    private void dispatchFilter(String inputString) {
        ConditionGroup g = null;
        ConditionGroup r = null;

        if (!CollectionUtil.isEmpty(inputString)) {
            for (PropertyMap filter : filters) {
                String field = (String) filter.get(valueKey);
                Operator operator = (Operator) filter.get(filterKey);
                ValueType valueType = (ValueType) filter.get(operatorKey);
                JCheckBox option = (JCheckBox) filter.get(checkBoxKey);
                if (option != null && option.isSelected()) {
                    Condition condition = new Condition(field, operator, inputString, valueType);
                    ConditionGroup group = new ConditionGroup(condition);
                    // With options A and C checked and B unchecked, g is A's group and A gets C
                    // appended, giving A OR C.
                    if (g == null) {
                        g = group;
                        r = g;
                        continue;
                    }
                    r.append(group, LogicalOperator.L_OR);
                    r = group;
                }
            }
            // With no filter definitions at all, one condition with only the input text set is
            // used; with definitions but none checked, g stays null.
            if (filters.isEmpty()) { // no filter options: the text in any field
                g = new ConditionGroup(new Condition(null, null, inputString, null));
            }
        }

        // The event carries the group, possibly null, in a map under a single key.
        PropertyMap groupMap = new PropertyMap();
        groupMap.put(stringTable[38], g);
        FilterEvent event = new FilterEvent(groupMap);

        // getFilterListeners returns a fresh array, so listeners added or removed during dispatch
        // affect only later events.
        for (FilterListener listener : getFilterListeners()) {
            listener.filterApplied(event);
        }
    }

    /**
     * The clear event is built from null and sent to every current listener.
     */
    private void dispatchClear() {
        FilterEvent event = new FilterEvent(null);
        for (FilterListener listener : getFilterListeners()) {
            listener.filterCleared(event);
        }
    }

    public void enableSearch() {
        searchField.setEditable(true);
        searchField.setEnabled(true);

        searchButton.setEnabled(true);
        toggleButton.setEnabled(true);

        // The clear button comes back only when real text is present; disableSearch turns all four
        // controls off unconditionally.
        if (hasText()) {
            clearButton.setEnabled(true);
        }
    }

    public void disableSearch() {
        searchField.setEditable(false);
        searchField.setEnabled(false);

        searchButton.setEnabled(false);
        clearButton.setEnabled(false);
        toggleButton.setEnabled(false);
    }

    /**
     * One value shared by every FilterPanel.
     */
    public static void setCurrent(String c) {
        FilterPanel.current = c;
    }

    public static String getCurrent() {
        return FilterPanel.current;
    }

    private static String current;

    private static final String[] stringTable;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked
    static {
        // Each block is a run of chunks: the first length is fixed, and each later chunk's length
        // is the character right after the previous chunk.
        String[] table = new String[47];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 29;
        int pos = -1;
        setCurrent(null);
        int key = 94;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask = switch (j % 7) {
                    case 0 -> 112;
                    case 1 -> 71;
                    case 2 -> 18;
                    case 3 -> 10;
                    case 4 -> 91;
                    case 5 -> 33;
                    default -> 37;
                };
                // Each character is XORed with the block key combined with a mask chosen by its
                // position within the chunk, cycling every 7 characters.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block ends, decoding switches once to the second block with its own
            // key and first length; lastBlock stops the loop after it.
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            pos = -1;
            key = 120;
            lastBlock = true;
        }
        // The property keys, icon path and base font are read from the table here, so they exist
        // before any instance field or constructor runs.
        stringTable = table;
        labelKey = stringTable[39];
        filterKey = stringTable[15];
        operatorKey = stringTable[37];
        valueKey = stringTable[13];
        iconPath = stringTable[25];
        checkBoxKey = stringTable[43];
        fieldFont = new Font(stringTable[18], Font.PLAIN, 11);
    }
}
