/*
 * Each action on the owner's name combo looks up the selected name in the owner's itemsByName map
 * to get a Track and passes that track's category on. A name with no track, or a category that is
 * not a SceneItem, is dropped without any call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

// Passes the selected entry's category to the consumer when it is an SceneItem
class ComboSelectionListener implements ActionListener {
    final SettingsPanel owner;
    private final Consumer consumer;

    ComboSelectionListener(SettingsPanel owner, Consumer consumer) {
        this.owner = owner;
        this.consumer = consumer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            String name = (String) owner.nameCombo.getSelectedItem();
            Track obj = owner.itemsByName.get(name);
            Category entity = obj != null ? obj.getCategory() : null;
            // The pattern match both tests and casts, so the consumer only ever receives a
            // SceneItem.
            if (entity instanceof SceneItem ent) consumer.accept(ent);
        }
    }
