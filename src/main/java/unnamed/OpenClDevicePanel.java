package unnamed;

import com.jogamp.opencl.CLDevice;

import gpu.bench.ClContext;
import core.DemoFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * This panel displays the available devices, allows selecting a compute
 * device and offers buttons for the feature settings dialogs.
 */
public class OpenClDevicePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    ClContext deviceManager;
    Application appState;
    PageStore session;

    private transient List< CLDevice > devices;
    private static final String[] STRINGS;

    static {
        // Decodes the string table: length-prefixed segments, each XOR-masked.
        final String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u000e';
        int key = 51;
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
                        mask = 120;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 10;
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
                segmentLength = '\r';
                key = 125;
                lastPart = true;
                position = -1;
            }
        }
        STRINGS = decoded;
    }


    public OpenClDevicePanel() {

        setLayout(new MigLayout(STRINGS[28], STRINGS[7], STRINGS[5]));

        this.appState = Application.getInstance();
        this.deviceManager = ClContext.getInstance();

        this.session = PageStore.getInstance();

        loadDevices();
        buildActionPanel();

    }


    /**
     * Lists the available devices in a combo box and lets the user select one.
     */
    private void loadDevices() {

        int ordinal = Flags.getDisplayMode();
        int index = -1;

        this.devices = this.deviceManager.isAvailable() ? this.deviceManager.getDevices()
                : new ArrayList<>();

        final Vector< String > entries = new Vector<>();

        for (int i = 0; (ordinal == 0 && i == 0 && !this.devices.isEmpty()) || i < this.devices.size(); i++) {
            entries.add(this.devices.get(i).getName());

            if (this.devices.get(i) == this.deviceManager.getSelected()) {
                index = i;
            }
        }

        final JPanel combos = new JPanel();
        combos.setBorder(
                new TitledBorder(null, STRINGS[11], TitledBorder.LEADING, TitledBorder.TOP, null,
                        null));

        combos.setLayout(new MigLayout("", STRINGS[10], STRINGS[15]));
        add(combos, STRINGS[0]);

        combos.add(new JLabel(Messages.get(STRINGS[9]) + ""), STRINGS[30]);

        final JComboBox< String > boxes = new JComboBox<>(entries);

        combos.add(boxes, STRINGS[13]);
        boxes.setSelectedIndex(index);
        boxes.addActionListener(theEvent -> {

            final int bit = Flags.getModeOffset();

            if (!this.deviceManager.isAvailable()) {
                return;
            }

            final int selected = boxes.getSelectedIndex();

            if (selected < 0 || selected >= this.devices.size()) {
                return;
            }

            final AppContext appContext = AppContext.getInstance();

            if (this.deviceManager.select(this.devices.get(selected))) {

                appContext.getSelectionModel().select(null);

                if (bit == 0) {
                    return;
                }
            }

            final JFrame frame = appContext.getFrame();

            JOptionPane.showMessageDialog(frame, STRINGS[26], STRINGS[18],
                    JOptionPane.WARNING_MESSAGE);
        });

        if (this.devices.isEmpty()) {
            Borders.setEnabled(combos, false);
        }
    }


    private void buildActionPanel() {

        final JPanel panel = new JPanel();

        panel.setBorder(new TitledBorder(null, Messages.get(STRINGS[3]),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));

        add(panel, STRINGS[22]);
        panel.setLayout(new MigLayout("", STRINGS[25], STRINGS[15]));

        final JLabel patchLabel = new JLabel(Messages.get(STRINGS[16]) + "");
        panel.add(patchLabel, STRINGS[6]);

        JButton changeSettings = new JButton(
                Messages.get(STRINGS[21]) + STRINGS[19]);

        panel.add(changeSettings, STRINGS[4]);
        changeSettings.addActionListener(
                e -> ActionHelper.showDialog(SwingUtilities.getWindowAncestor(this),
                        DemoFeature.DEMO_PATCH, true));

        String buttonText2 = Messages.get(STRINGS[27]) + STRINGS[2];
        JButton changeHqButton = new JButton(buttonText2);

        panel.add(changeHqButton, STRINGS[8]);
        changeHqButton.addActionListener(
                e -> ActionHelper.showDialog(SwingUtilities.getWindowAncestor(this),
                        DemoFeature.DEMO_HQ_FLATTEN, true));

        final boolean showTech = CheckItem.DEMOL_EDIT.isEnabled();

        changeSettings.setEnabled(showTech);
        changeHqButton.setEnabled(showTech);

        final JLabel virtualLabel = new JLabel(Messages.get(STRINGS[20]) + "");
        panel.add(virtualLabel, STRINGS[23]);

        final JButton changeVirtualSettings = new JButton(
                Messages.get(STRINGS[29]) + STRINGS[2]);

        changeVirtualSettings.setEnabled(showTech);
        panel.add(changeVirtualSettings, STRINGS[1]);

        changeVirtualSettings.addActionListener(
                e -> ActionHelper.showDialog(SwingUtilities.getWindowAncestor(this),
                        DemoFeature.VIRTUAL, false));

        final JLabel hiResLabel = new JLabel(Messages.get(STRINGS[24]) + "");
        panel.add(hiResLabel, STRINGS[17]);

        final JButton changeAugmentationSettings = new JButton(
                Messages.get(STRINGS[12]) + STRINGS[2]);

        panel.add(changeAugmentationSettings, STRINGS[14]);
        changeAugmentationSettings.addActionListener(
                e -> ActionHelper.showDialog(SwingUtilities.getWindowAncestor(this),
                        DemoFeature.AUGMENT, false));

        hiResLabel.setEnabled(false);
        changeAugmentationSettings.setEnabled(false);

        if (this.devices.isEmpty()) {
            Borders.setEnabled(panel, false);
        }
    }

}
