/*
 * Builds at most two buttons, one for the track's element and one for its category, each only when
 * the track has one. Each listener is built with this dialog, the consumer and that button's
 * object.
 */
package unnamed;

import java.util.function.Consumer;

import javax.swing.JButton;

/** The records frame's change window: hands the track's item, or the object that the track moves, to its consumer. */
class ChangeDialog extends RecordFrame {

	private static final long serialVersionUID = 1L;

	final SettingsPanel owner;
	private final Consumer<SceneItem> consumer;

	ChangeDialog(SettingsPanel owner, String title, MainWindow3 app, Track item, Consumer<SceneItem> consumer) {
		super(title, app, item);
		this.owner = owner;
		this.consumer = consumer;
	}

	@Override
	protected void buildRecordForm() {
		if (item.getElement() != null) {
			// The element's button shows its toString text, while the category's shows its name.
			final JButton element = new JButton(String.valueOf(item.getElement()));
			element.addActionListener(new ItemConsumerListener(this, consumer, item.getElement()));
			recordGroupPanel.add(element);
		}
		if (item.getCategory() != null) {
			final JButton category = new JButton(item.getCategory().getName());
			category.addActionListener(new OwnerConsumerListener(this, consumer, item.getCategory()));
			recordGroupPanel.add(category);
		}
	}
}
