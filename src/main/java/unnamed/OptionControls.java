/*
 * Groups a title, two checkboxes and three text fields; the title starts empty and every component
 * starts null until assigned.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionControls {

    public String title = "";
    public JCheckBox primaryBox = null;
    public JCheckBox secondaryBox = null;
    public JTextField startField = null;
    public JTextField endField = null;
    public JTextField valueField = null;

    /**
     * Only the primary checkbox changes; it must be assigned first.
     */
    void setChecked(boolean enabled) {
        primaryBox.setSelected(enabled);
    }
}
