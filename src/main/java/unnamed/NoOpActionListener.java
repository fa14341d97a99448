/*
 * Keeps a SettingsPanel reference and ignores every action event, since its handler body is empty.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Listener that does nothing
class NoOpActionListener implements ActionListener {
    final SettingsPanel owner;

    NoOpActionListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        }
    }
