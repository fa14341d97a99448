/*
 * Static Swing helpers: one forwards every document change of a text field to a single callback,
 * the other sets the enabled state across a whole component tree.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Helpers of Swing components. */
public final class ComponentUtil {

	private ComponentUtil() {
	}

	/** Calls {@code listener} on every change of {@code field}'s text. */
	public static void bindListener(JTextComponent field, Consumer<DocumentEvent> listener) {
		// The callback runs once per document event of any kind; setText on a non-empty field
		// fires a removal and then an insertion, so it runs twice.
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.accept(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.accept(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.accept(e);
			}
		});
	}

	/** Enables or disables every component inside {@code container}. */
	public static void setChildrenEnabled(Container container, boolean enabled) {
		// The container passed in keeps its own state; recursion reaches components nested at any
		// depth.
		for (Component child : container.getComponents()) {
			child.setEnabled(enabled);
			if (child instanceof Container inner) {
				setChildrenEnabled(inner, enabled);
			}
		}
	}
}
