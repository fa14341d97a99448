/*
 * A single shared instance that owns a label naming the current project. setContext updates the
 * label's text, and getComponent gives the label for placing on screen.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;

/** Holds the content panel that is shown and its context; its component names the context's project. */
public final class Owner {

	private static final Owner instance = new Owner();

	private final JLabel label = new JLabel();
	private ContentPanel panel;

	private Owner() {
	}

	public static Owner getInstance() {
		return instance;
	}

	public void setPanel(ContentPanel panel) {
		this.panel = panel;
	}

	/** The context now shown: the label names its project. */
	public void setContext(AppContext context) {
		// A null context and a context without an active item both clear the label to empty text.
		final ActiveItem project = context == null ? null : context.getActiveItem();
		label.setText(project == null ? "" : project.getName(false));
	}

	public Component getComponent() {
		return label;
	}
}
