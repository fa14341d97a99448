package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

// Enables the mode combo and launch button while the radio button is selected
class RadioEnableListener implements ActionListener {
    final SettingsPanel owner;

    RadioEnableListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            boolean selected = ((JRadioButton) e.getSource()).isSelected();
            if (owner.modeCombo != null) owner.modeCombo.setEnabled(selected);
            if (owner.launchButton != null) owner.launchButton.setEnabled(selected);
        }
    }
