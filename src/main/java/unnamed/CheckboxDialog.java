/*
 * Builds a modal OK/Cancel dialog of checkboxes and returns which ones the user ticked. The
 * constructor starts a vertical panel holding a message label. selectOptions appends one checkbox
 * per label to that panel and opens a bordered group for each marker label. It shows the panel
 * with JOptionPane and returns the tracked states, or null when not confirmed. Because the panel
 * is a field, each selectOptions call adds to what earlier calls put there.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CheckboxDialog {

    public static final Dimension LARGE_SIZE = new Dimension(500, 600);

    public static final Dimension SMALL_SIZE = new Dimension(400, 400);

    private JPanel panel;

    private JFrame owner;

    private String title;

    private static final String[] strings;

    // Decodes the string table
    static {
        // Fills the string table the class reads by index: each entry comes from XOR-ing a chunk
        // of the data with the key and a position-cycled mask, and the character after a chunk
        // sets the next chunk's length.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 4;
        int pos = -1;
        int key = 47;
        boolean lastPart = false;
        int[] mask = {38, 66, 78, 40, 94, 114, 86};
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
                key = 116;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public CheckboxDialog(String title, boolean modal, String message, JFrame owner) {
        this.owner = owner;
        this.title = title;
        int state = CheckState.getState();
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel lab = new JLabel();
        // With no message, or when CheckState reports state 0, the label stays blank but is still
        // added, so it always takes the panel's first slot.
        if (message != null) {
            lab.setText(strings[1] + message + strings[2]);
            if (state == 0) {
                lab.setText("");
            }
        } else {
            lab.setText("");
        }
        panel.add(lab, strings[5]);
    }

    /**
     * Returns an array parallel to checkboxLabels, updated live as boxes are toggled. Labels past
     * the end of selected start unticked, extra selected entries are ignored, and a length
     * mismatch is only logged.
     */
    public Boolean[] selectOptions(final String[] checkboxLabels, Boolean[] selected) {
        int level = CheckState.getLevel();
        final Boolean[] results = new Boolean[checkboxLabels.length];
        if (checkboxLabels.length != selected.length) {
            Log.logger.debug(strings[6]);
        }
        // The container new checkboxes go into: the top panel until a group label appears, then
        // that group's panel.
        JPanel component = panel;
        // a non-zero level skips the bound check before the first entry
        for (int index = 0; index < checkboxLabels.length || (index == 0 && level != 0); index++) {
            String label = checkboxLabels[index];
            // A marker label opens a new etched group with a bold italic heading; its result is
            // false and, at level 0, it gets no checkbox of its own.
            if (label.startsWith(strings[7])) {
                results[index] = false;
                String name = label.substring(label.indexOf("") + 1);
                JLabel nameLabel = new JLabel(name);
                nameLabel.setOpaque(true);
                nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                JPanel group = new JPanel();
                group.setLayout(new BoxLayout(group, BoxLayout.Y_AXIS));
                group.setBorder(new LabeledBorder(nameLabel, group, BorderFactory.createEtchedBorder()));
                panel.add(group);
                component = group;
                if (level == 0) {
                    continue;
                }
            }
            final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(checkboxLabels[index]);
            final int idx = index;
            // At a non-zero level every starting state is forced to false, whatever selected
            // holds.
            if (index < selected.length) {
                results[index] = selected[index];
                if (level != 0) {
                    results[index] = false;
                }
            } else {
                results[index] = false;
            }
            menuItem.setSelected(results[index]);
            // idx is a final copy of the loop index, so the listener writes only to this
            // checkbox's slot.
            menuItem.addActionListener(e -> results[idx] = menuItem.isSelected());
            component.add(menuItem);
        }
        // Any answer other than OK, including closing the window, discards the choices.
        int answer = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        return results;
    }

    public static void main(String[] args) {
        Log.init(strings[4]);
        CheckboxDialog cd = new CheckboxDialog(strings[0], true, strings[3], null);
        Boolean[] results = cd.selectOptions(new String[] {"", "", ""}, new Boolean[] {true, false, true});
        System.out.println(Arrays.toString(results));
    }
}
