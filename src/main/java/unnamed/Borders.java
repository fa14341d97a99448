package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Helpers for Swing components. */
public final class Borders {
	private Borders() {
	}

	/** Lets every component of {@code panel} open {@code popup} as the panel does. */
	public static void decorate(javax.swing.JPanel panel, javax.swing.JPopupMenu popup) {
		for (java.awt.Component child : panel.getComponents()) {
			child.addMouseListener(new PopupTrigger(popup));
		}
	}

	/**
	 * Tells {@code listener} of every change of the field's text (after the change, so the
	 * listener may set the text itself); the event's source is the field.
	 */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			private void changed() {
				SwingUtilities.invokeLater(() -> listener.stateChanged(new ChangeEvent(field)));
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
	}
}
