/*
 * Ties six controls of the owner to a single check box. On each action, the box's selected state
 * is read and applied as both the visibility and the enabled state of every one of them, so all
 * six show or hide together.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

// Shows and enables the dependent controls while the check box is selected
class ToggleVisibilityListener implements ActionListener {
    final SettingsPanel owner;

    ToggleVisibilityListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            // The source must be a JCheckBox, and the state is taken from it at event time, so
            // registering this listener on another box ties the same six controls to that box.
            boolean enabled = ((JCheckBox) e.getSource()).isSelected();
            owner.hintLabel.setVisible(enabled);
            owner.hintLabel.setEnabled(enabled);
            owner.ownCombo.setVisible(enabled);
            owner.ownCombo.setEnabled(enabled);
            owner.detailsButton.setVisible(enabled);
            owner.detailsButton.setEnabled(enabled);
            owner.warningLabel.setVisible(enabled);
            owner.warningLabel.setEnabled(enabled);
            owner.sharedCombo.setVisible(enabled);
            owner.sharedCombo.setEnabled(enabled);
            owner.refreshButton.setVisible(enabled);
            owner.refreshButton.setEnabled(enabled);
        }
    }
