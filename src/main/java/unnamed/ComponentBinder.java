/*
 * Finds the window that holds a component, returning the component itself when it is already a
 * window, a case getWindowAncestor would pass over.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/** Helpers that find the parts a component belongs to. */
public final class ComponentBinder {

	private ComponentBinder() {
	}

	/** The window holding the component (the component itself when it is one), or null. */
	public static Window getWindow(Component component) {
		return component instanceof Window window ? window : SwingUtilities.getWindowAncestor(component);
	}
}
