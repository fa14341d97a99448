/*
 * Ties a link choice's item listener and its apply and refresh actions to the overlay's
 * visibility. On show the listener is attached and the controls refreshed; on hide it is detached
 * and the values applied.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * The settings dialog's overlay shown or hidden: while it shows, the link choice is followed and its controls are
 * brought up to date; once hidden, its values are applied.
 */
class ComponentRefreshListener extends ComponentAdapter {

	private final Flags owner;
	private final Runnable apply;
	private final Runnable refresh;
	private final JRadioButtonMenuItem linked;
	private final JRadioButtonMenuItem notLinked;
	private final ViewLinkListener linkListener;

	ComponentRefreshListener(Flags owner, Runnable apply, Runnable refresh, JRadioButtonMenuItem linked,
			JRadioButtonMenuItem notLinked, ViewLinkListener linkListener) {
		this.owner = owner;
		this.apply = apply;
		this.refresh = refresh;
		this.linked = linked;
		this.notLinked = notLinked;
		this.linkListener = linkListener;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Added before refresh runs, so selection changes that refresh makes already reach the
		// link listener.
		linked.addItemListener(linkListener);
		refresh.run();
		// Keeps the pair opposite: a selected linked item clears notLinked, and an unselected one
		// sets it.
		notLinked.setSelected(!linked.isSelected());
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Removed before apply runs, so changes apply makes to linked never reach it; pairing with
		// the add on show keeps the listener from stacking across show cycles.
		linked.removeItemListener(linkListener);
		apply.run();
	}
}
