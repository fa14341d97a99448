/*
 * On any action event, makes the owner's extendedView visible; repeated events only set it visible
 * again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Shows the extended view
class ShowDialogListener implements ActionListener {
    final SettingsPanel owner;

    ShowDialogListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            owner.extendedView.setVisible(true);
        }
    }
