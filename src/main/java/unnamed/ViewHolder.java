/*
 * Contract for panels that expose both the model of a view and its Swing component.
 */
package unnamed;

import java.awt.Component;

/** A panel that shows a view: the view, and the component that shows it. */
public interface ViewHolder {

	Reference getModel();

	Component getViewComponent();
}
