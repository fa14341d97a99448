/*
 * A combo model that, when a PresetItem is selected, passes each of its kind and value pairs to
 * the owner's applyValue, in Kind2 order.
 */
package unnamed;

import javax.swing.DefaultComboBoxModel;

/** The mouse settings' presets: the one chosen sets its values in the mouse settings panel. */
public class PresetComboModel extends DefaultComboBoxModel<PresetItem> {

	private static final long serialVersionUID = 1L;

	private final MouseSettingsPanel owner;

	public PresetComboModel(MouseSettingsPanel owner, PresetItem[] items) {
		super(items);
		this.owner = owner;
		// super skips this class's override, so the constructor clears the default first-item
		// selection without applying any values.
		super.setSelectedItem(null);
	}

	@Override
	public void setSelectedItem(Object item) {
		super.setSelectedItem(item);
		// Selecting null or anything that is not a PresetItem only changes the selection.
		if (item instanceof PresetItem preset) {
			preset.getValues().forEach(owner::applyValue);
		}
	}
}
