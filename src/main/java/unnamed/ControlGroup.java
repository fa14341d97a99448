/*
 * Holds one checkbox, combo box, button and legend item together as public fields.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class ControlGroup {

    public JCheckBox checkBox;
    public JComboBox cb;
    public JButton toolTip;
    public NamedItem legendItem;
}
