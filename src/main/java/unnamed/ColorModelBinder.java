/*
 * Ties a change listener to a color model only while a component is in a shown hierarchy: it
 * subscribes on ancestorAdded and unsubscribes on ancestorRemoved. While the component is
 * detached, the model holds no reference to the listener.
 */
package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

class ColorModelBinder implements AncestorListener {

	private final ColorSelectionModel model;
	private final ChangeListener listener;

	ColorModelBinder(ColorSelectionModel model, ChangeListener listener) {
		this.model = model;
		this.listener = listener;
	}


	@Override
	public void ancestorAdded(AncestorEvent e) {
		model.addChangeListener(listener);
	}

	@Override
	public void ancestorRemoved(AncestorEvent e) {
		model.removeChangeListener(listener);
	}

	@Override
	public void ancestorMoved(AncestorEvent event) { }

}
