/*
 * Builds a settings panel: an etched, titled outer panel holding a row with a locale selector and
 * an offset spinner, then one titled section for each of four unit kinds (length, angle, surface,
 * volume). Each section lists that kind's settings, and each setting gets a label, a combo box of
 * the kind's enum constants and a spinner. Choosing a combo entry writes the chosen constant back
 * into the setting. Changing a spinner stores the parsed offset through Locales. Labels, layout
 * specs and spinner entries come from the strings table, which the static initializer fills before
 * any constructor runs.
 */
package unnamed;

import annotations.Nullable;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;
import javax.swing.border.Border;

public class SettingsPanel2 extends JPanel {

    private static final String title;
    /**
     * Its column and row specs come from the strings table; createLocalePanel builds each locale
     * row's layout from it.
     */
    private static final LayoutBuilder rowLayout;
    /**
     * Entries offered by each setting's spinner; the first and last come from the strings table.
     */
    private static final String[] unitOptions;
    /**
     * Entries of the locale row's offset spinner; the last comes from the strings table.
     */
    private static final String[] offsetOptions;
    private static final ListCellRenderer<EnumItem> enumRenderer;

    /**
     * Adds the locale row first, then one section per unit kind in the fixed order below, and
     * finally puts the outer panel into this one.
     */
    public SettingsPanel2() {
        JPanel panel = new JPanel();
        Border border = BorderFactory.createEtchedBorder();
        panel.setBorder(BorderFactory.createTitledBorder(border, Messages.get(strings[6])));
        LayoutBuilder mainBuilder = new LayoutBuilder()
                .withColumns(strings[3])
                .withRows(strings[10]);

        String unit = UnitConverter.findDefault();
        panel.setLayout(mainBuilder.build());
        panel.add(this.createLocalePanel());
        UnitKind[] units = new UnitKind[]{UnitKind.LENGTH, UnitKind.ANGLE, UnitKind.SURFACE, UnitKind.VOLUME};
        LayoutBuilder unitLayout = new LayoutBuilder()
                .withColumns(strings[8])
                .withRows(strings[1]);

        if (unit != null) MarkerState.initialize(new MarkerState[4]);
        UnitKind[] unitArray = units;
        int unitCount = unitArray.length;

        for (int index = 0; index < unitCount; index++) {
            UnitKind unit0 = unitArray[index];
            this.addUnitSection(panel, unit0, unitLayout);
        }
        this.add(panel);
    }

    /**
     * The offset spinner here has no setting attached, so its changes reach Locales.setOffset with
     * a null setting.
     */
    public final JPanel createLocalePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(rowLayout.build());
        panel.add(new JLabel(Messages.get(strings[9])));
        panel.add(this.createLocaleCombo());
        panel.add(new JLabel(Messages.get(strings[2])));
        panel.add(createSpinner(offsetOptions, null));
        return panel;
    }

    /**
     * Offers every locale the runtime reports and preselects Locales.current(). The box is
     * disabled, so the choice is shown but cannot be changed here.
     */
    public JComboBox<Locale> createLocaleCombo() {
        JComboBox<Locale> out = new JComboBox<>();
        Locale[] locales = Locale.getAvailableLocales();
        out.setModel(new DefaultComboBoxModel<>(locales));
        out.setSelectedItem(Locales.current());
        out.setEnabled(false);
        return out;
    }

    /**
     * Kinds whose type is not an enum are skipped, since the combo boxes list that enum's
     * constants. The inner panel's title message key is strings[12] followed by the kind's name.
     */
    private void addUnitSection(JPanel outer, UnitKind unit, LayoutBuilder layout) {
        String unit0 = UnitConverter.findDefault();
        Class<? extends EnumItem> cls = unit.getType();
        if (!cls.isEnum()) {
            return;
        } else {
            JPanel inner = new JPanel();
            String name = unit.name();
            String message = Messages.get(strings[12] + name);
            inner.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), message));
            inner.setLayout(layout.build());
            EnumItem[] selectables = cls.getEnumConstants();
            Iterator<Setting> iterator = unit.getSettings().iterator();

            // With a default set, the first entry is taken without checking hasNext().
            boolean skipCheck = unit0 != null;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Setting item = iterator.next();
                JLabel label = new JLabel(item.getLabel());
                inner.add(label);
                // Every setting gets its own combo over the same constant array. The listener maps
                // the selected index back into that array and passes true to setValue.
                JComboBox box = new JComboBox(selectables);
                box.setRenderer(enumRenderer);
                box.setSelectedItem(item.getValue());
                box.addActionListener(event -> item.setValue(selectables[box.getSelectedIndex()], true));
                inner.add(box);
                // This spinner's changes are stored by Locales.setOffset for this setting.
                JSpinner spinner = createSpinner(unitOptions, item);
                inner.add(spinner);
                outer.add(inner);
            }
        }
    }

    /**
     * The starting entry is Locales.valueText of the setting's offset, with a flag telling whether
     * a setting is attached. On each change, strings[7] means no offset (null); any other entry is
     * parsed as an integer before it is stored.
     */
    private static JSpinner createSpinner(String[] seed, @Nullable Setting setting) {
        SpinnerListModel model = new SpinnerListModel(seed);
        model.setValue(Locales.valueText(Locales.offsetOf(setting), setting != null));
        model.addChangeListener(event -> {
            String value = (String) model.getValue();
            Integer offset = null;
            if (!strings[7].equals(value)) {
                offset = Integer.valueOf(value);
            }

            Locales.setOffset(setting, offset);
        });
        return new JSpinner(model);
    }

    private static final String[] strings;

    // Decodes the two packed string blocks.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 12;
        int pos = -1;
        int seed = 89;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = packed.substring(++pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 26;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 2;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (seed ^ key));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = 7;
            pos = -1;
            seed = 63;
        }
        // Everything below reads strings, so it must come after the loop.
        strings = decoded;
        title = strings[11];
        rowLayout = new LayoutBuilder()
                .withColumns(strings[5])
                .withRows(strings[0]);

        unitOptions = new String[]{strings[11], "", "", "", "", "", "", "", "", "", "", strings[13]};
        offsetOptions = new String[]{"", "", "", "", "", "", "", "", "", "", strings[4]};
        enumRenderer = new EnumRenderer();
    }
}
