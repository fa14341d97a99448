package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

// Disables the mode combo and launch button while the radio button is selected
class RadioDisableListener implements ActionListener {
    final SettingsPanel owner;

    RadioDisableListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            boolean selected = ((JRadioButton) e.getSource()).isSelected();
            if (owner.modeCombo != null) owner.modeCombo.setEnabled(!selected);
            if (owner.launchButton != null) owner.launchButton.setEnabled(!selected);
        }
    }
