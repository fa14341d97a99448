/*
 * Refills the settings panel's shared combo and its name map with the child items of the category
 * of the track now named in the name combo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Another item chosen in the records frame: its shared list shows the items under that item's object. */
class ItemSelectListener implements ActionListener {

	final SettingsPanel owner;

	ItemSelectListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// There is nothing to fill while the shared combo has not been built.
		if (owner.sharedCombo == null) {
			return;
		}
		final Track selected = owner.itemsByName.get((String) owner.nameCombo.getSelectedItem());
		final Category category = selected != null ? selected.getCategory() : null;
		// The combo and the map are cleared together so they stay in step, and with no track or no
		// category both stay empty. Two children with the same name add two combo entries, but the
		// map keeps only the last one.
		owner.sharedCombo.removeAllItems();
		owner.sharedItemsByName.clear();
		if (category != null) {
			for (ChildItem child : category.getChildItems()) {
				owner.sharedCombo.addItem(child.getName());
				owner.sharedItemsByName.put(child.getName(), child);
			}
		}
	}
}
