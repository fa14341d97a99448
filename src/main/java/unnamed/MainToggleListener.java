/*
 * Relays the selection state of the main tool bar's toggle button to the application, then lays
 * out the split pane again and relabels the button.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;

/** The main tool bar's panel toggle: selected, the side panels of the split pane are hidden. */
class MainToggleListener implements ItemListener {

	final MainToolBar owner;
	private final JSplitPane splitPane;
	private final AbstractButton button;
	private final Messages label;
	private final Messages tooltip;

	MainToggleListener(MainToolBar owner, JSplitPane splitPane, String key, AbstractButton button, Messages label,
			Messages tooltip) {
		this.owner = owner;
		this.splitPane = splitPane;
		this.button = button;
		this.label = label;
		this.tooltip = tooltip;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Both SELECTED and DESELECTED events arrive here; only SELECTED counts as selected.
		final boolean selected = e.getStateChange() == ItemEvent.SELECTED;
		owner.app.setMainToggleSelected(selected);
		if (splitPane != null) {
			// Without a split pane, only the application state and the button texts change.
			splitPane.revalidate();
		}
		// The texts are read from the Messages at every change; a null label gives an empty text.
		button.setText(label == null ? "" : label.getText());
		// An empty or missing tooltip is set as null, which removes the tooltip rather than
		// showing an empty one.
		button.setToolTipText(tooltip == null || tooltip.getText().isEmpty() ? null : tooltip.getText());
	}
}
