package unnamed;

import app.modifier.ModifierMask;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("boxing")
public class OptionPanel extends JPanel {

    private static final long serialVersionUID = -6351478280801270029L;
    private static final int COLUMN_COUNT = 6;


    /**
     * @return Same as {@link #settings}
     */
    @NotNull
    public ModifierMask getSettings() {
        return this.settings;
    }


    private JLabel statusLabel;
    protected final ModifierMask settings;
    protected JCheckBox optionOne;
    protected JCheckBox optionTwo;
    protected JCheckBox optionThree;
    protected JCheckBox optionFour;
    protected JComboBox<String> modeCombo;
    @NotNull
    protected final Runnable onChange;
    private static final String[] STRINGS;

    static {
        // Decodes the string table: length-prefixed segments, each XOR-masked.
        final String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0019';
        int key = 102;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                segmentLength = '\u0004';
                key = 65;
                lastPart = true;
                position = -1;
            }
        }
        STRINGS = decoded;
    }


    OptionPanel(@NotNull final ModifierMask settings, @NotNull final String nameSource,
            @Nullable final Runnable action) {
        super(new MigLayout(STRINGS[2], STRINGS[14], STRINGS[1]));
        this.settings = Objects.requireNonNull(settings);
        this.onChange = action;
        initComponents(nameSource);
    }


    protected final void initComponents(final String nameSource) {

        this.statusLabel = new JLabel(nameSource);
        add(this.statusLabel, STRINGS[12]);

        {
            add(createModeCombo());

            this.optionOne = new JCheckBox(STRINGS[5]);
            this.optionOne.addActionListener(theEvent -> notifyChanged());
            add(this.optionOne);

            this.optionTwo = new JCheckBox(STRINGS[6]);
            this.optionTwo.addActionListener(theEvent -> notifyChanged());
            add(this.optionTwo);

            this.optionThree = new JCheckBox(STRINGS[9]);
            this.optionThree.addActionListener(theEvent -> notifyChanged());
            add(this.optionThree);

            this.optionFour = new JCheckBox(STRINGS[13]);
            this.optionFour.addActionListener(theEvent -> notifyChanged());
            add(this.optionFour);
        }

        loadFromSettings();
    }


    public final boolean loadFromSettings() {
        this.modeCombo.setSelectedIndex(this.settings.firstSetFlag());
        this.optionOne.setSelected(this.settings.isShift());
        this.optionTwo.setSelected(this.settings.isCtrl());
        this.optionThree.setSelected(this.settings.isMeta());
        this.optionFour.setSelected(this.settings.isAlt());

        return true;
    }


    public final boolean saveToSettings() {
        this.settings.setButton(this.modeCombo.getSelectedIndex(), true, true);
        this.settings.setShift(this.optionOne.isSelected());
        this.settings.setCtrl(this.optionTwo.isSelected());
        this.settings.setMeta(this.optionThree.isSelected());
        this.settings.setAlt(this.optionFour.isSelected());

        return true;
    }


    protected void notifyChanged() {
        if (this.onChange != null) {
            this.onChange.run();
        }
    }


    private JComboBox<String> createModeCombo() {

        this.modeCombo = new JComboBox<>();
        this.modeCombo.addItem(Messages.get(STRINGS[11]));
        this.modeCombo.addItem(Messages.get(STRINGS[4]));
        this.modeCombo.addItem(Messages.get(STRINGS[10]));
        this.modeCombo.addItem(Messages.get(STRINGS[3]));

        final String groupName = Messages.get(STRINGS[0]);

        for (int group = 4; group <= 6; group++) {
            this.modeCombo.addItem(String.format(STRINGS[8], groupName, group));
        }

        this.modeCombo.addActionListener(theEvent -> notifyChanged());

        return this.modeCombo;
    }


    boolean isSameAs(@Nullable final OptionPanel other) {

        if (Objects.equals(this, other)) {
            return true;
        }

        if (other == null) {
            return false;
        }

        return (this.modeCombo.getSelectedIndex() == other.modeCombo.getSelectedIndex())
                && (this.optionOne.isSelected() == other.optionOne.isSelected())
                && (this.optionTwo.isSelected() == other.optionTwo.isSelected())
                && (this.optionThree.isSelected() == other.optionThree.isSelected())
                && (this.optionFour.isSelected() == other.optionFour.isSelected());
    }




    public void setLabelHighlight(final boolean highlight) {
        this.statusLabel.setForeground(highlight ? Color.RED : getForeground());
    }


    public void applySettings(final ModifierMask mask) {

        final int ordinal = Flags.getDisplayMode();

        if (mask == null) {

            this.modeCombo.setSelectedIndex(0);
            this.optionOne.setSelected(false);
            this.optionTwo.setSelected(false);
            this.optionThree.setSelected(false);
            this.optionFour.setSelected(false);
        } else {

            final int index = mask.firstSetFlag();

            if (index < this.modeCombo.getItemCount()) {
                this.modeCombo.setSelectedIndex(index);
                if (ordinal == 0) {
                    Log.warn(STRINGS[7], index);
                    this.modeCombo.setSelectedIndex(0);
                }
            } else {
                Log.warn(STRINGS[7], index);
                this.modeCombo.setSelectedIndex(0);
            }

            this.optionOne.setSelected(mask.isShift());
            this.optionTwo.setSelected(mask.isCtrl());
            this.optionThree.setSelected(mask.isMeta());
            this.optionFour.setSelected(mask.isAlt());
        }
    }

}
