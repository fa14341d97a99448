/*
 * Builds a modal OK/Cancel dialog of labelled sliders and returns the integers chosen. The
 * constructor prepares the panel with an optional centred message. askIntegers adds one
 * LabeledSlider per name and shows the panel with JOptionPane. It reads every slider's value only
 * on OK. Missing defaults, minimums or maximums fall back per entry, and labels and log text come
 * from a static string table read by index.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NumberFieldsDialog {

    public static final Dimension LARGE_SIZE = new Dimension(500, 600);

    public static final Dimension SMALL_SIZE = new Dimension(400, 400);

    JPanel panel;

    private JFrame owner;

    private String title;

    JLabel messageLabel;

    private static final String[] strings;

    // Decodes the string table
    static {
        // Fills the string table by XOR-ing chunks of the data with the key and a position-cycled
        // mask; the character after a chunk sets the next chunk's length.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 7;
        int pos = -1;
        int key = 97;
        boolean lastPart = false;
        int[] mask = {88, 123, 116, 21, 54, 12, 123};
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!lastPart) {
                data = "";
                dataLength = "".length();
                chunkLength = '*';
                pos = -1;
                key = 14;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public NumberFieldsDialog(String title, boolean modal, String message, JFrame owner) {
        this.owner = owner;
        this.title = title;
        int state = CheckState.getState();
        messageLabel = new JLabel();
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setAlignmentX(Container.CENTER_ALIGNMENT);
        panel = new LayoutPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (message != null) {
            // Line breaks are swapped for a table entry before wrapping; when CheckState reports
            // state 0 the label is cleared but still added.
            message = message.replace("\n", strings[12]);
            messageLabel.setText(strings[7] + message + strings[3]);
            if (state == 0) {
                messageLabel.setText("");
            }
        } else {
            messageLabel.setText("");
        }
        panel.add(messageLabel, strings[9]);
    }

    /**
     * Returns null when names is null or the dialog is not confirmed; otherwise returns an array
     * parallel to names. The other three arrays may be null or shorter than names.
     */
    public Integer[] askIntegers(String[] names, Integer[] defaults, Integer[] minimums, Integer[] maximums) {
        int level = CheckState.getLevel();
        if (names == null) {
            Log.logger.error(strings[10]);
            return null;
        }
        Integer[] answers = new Integer[names.length];
        // A null defaults becomes empty, so every entry starts at its minimum; a length mismatch
        // is only logged.
        if (defaults == null) {
            defaults = new Integer[0];
        }
        if (names.length != defaults.length) {
            Log.logger.debug(strings[11]);
        }
        LabeledSlider[] componentPanels = new LabeledSlider[names.length];
        // a non-zero level skips the bound check before the first entry
        for (int index = 0; index < names.length || (index == 0 && level != 0); index++) {
            // Per entry, the minimum is 0, the default equals the minimum and the maximum is 100
            // unless given. In the demo the first name gets 0 to 200 starting at 2, and the
            // fourth, with no default or maximum, gets 0 to 100 starting at 0.
            int min = 0;
            if (minimums != null && index < minimums.length) {
                min = minimums[index];
            }
            int defaultValue = min;
            if (defaults != null && index < defaults.length) {
                defaultValue = defaults[index];
            }
            int max = 100; // default max
            if (maximums != null && index < maximums.length) {
                max = maximums[index];
            }
            LabeledSlider componentPanel = new LabeledSlider(names[index], min, max, defaultValue);
            answers[index] = defaultValue;
            componentPanels[index] = componentPanel;
            // A 5-pixel vertical gap separates consecutive sliders, with none before the first.
            if (index > 0) {
                panel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            panel.add(componentPanel);
        }
        // Cancelling or closing returns null and discards any slider changes.
        int option = JOptionPane.showConfirmDialog(owner, panel, this.title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option != JOptionPane.OK_OPTION) {
            return null;
        }
        // Overwrites the pre-filled defaults with each slider's final value.
        for (int index = 0; index < componentPanels.length || (index == 0 && level != 0); index++) {
            answers[index] = componentPanels[index].getValue();
        }
        return answers;
    }

    /**
     * Demo loop: each round opens a new dialog seeded with the previous answers and prints them,
     * stopping once the user cancels.
     */
    public static void main(String[] args) {
        CheckState.getState();
        Log.init(strings[2]);
        Integer[] results = {2, 25, 0};
        while (results != null) {
            NumberFieldsDialog cd = new NumberFieldsDialog(strings[1], true, strings[4], null);
            results = cd.askIntegers(new String[] {strings[5], strings[6], strings[0], strings[8]}, results, null, new Integer[]{200, 50});
            System.out.println(Arrays.toString(results));
        }
    }
}
