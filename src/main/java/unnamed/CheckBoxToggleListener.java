/*
 * Keeps a panel's button panel attached or detached to match a checkbox, then relayouts the panel
 * and its two ancestors. On each click the button panel is re-added under the same constraint
 * string when the box is ticked. When the box is cleared it is removed, and it comes back only
 * while NodeFrameEditor reports a non-null current key.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxToggleListener implements ActionListener {

    final PositionPanel panel;

    CheckBoxToggleListener(PositionPanel positionPanel) {
        this.panel = positionPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String key = NodeFrameEditor.getCurrentKey();
        // The event source is cast to JCheckBox, so registering this listener on any other
        // component throws ClassCastException.
        boolean enabled = ((JCheckBox) actionEvent.getSource()).isSelected();
        if (!enabled) {
            panel.remove(panel.buttonPanel);
            if (key != null) {
                panel.add(panel.buttonPanel, label);
            }
        } else {
            panel.add(panel.buttonPanel, label);
        }
        panel.validate();
        panel.repaint(50);
        // Parent and grandparent are revalidated too because the panel's size can change; the
        // panel must sit at least two containers deep or getParent() returns null and this throws.
        panel.getParent().validate();
        panel.getParent().repaint(50);
        panel.getParent().getParent().validate();
        panel.getParent().getParent().repaint(50);
    }

    /**
     * Computed once at class load and used as the layout constraint for both add calls.
     */
    private final static String label = decode("");

    // Снимает XOR-маскировку со строки
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every 7 characters, so index 7 is masked like index 0, and each
            // mask is further XORed with 57.
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (57 ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
