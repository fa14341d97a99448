/*
 * Gathers static Swing helpers: recursive enabling, popup wiring, titled borders and border
 * hiding, grid cell constraints, link-style labels that open a folder, a text-change adapter and
 * layout builders for property sheets. None of them keep state of their own except
 * setBorderVisible, which keeps a hidden border in the component's client properties so that it
 * can be put back.
 */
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

	/** Enables or disables {@code component} and everything in it. */
	public static void setEnabled(java.awt.Component component, boolean enabled) {
		component.setEnabled(enabled);
		// Descends into every nested container, so the whole subtree ends up in the same state.
		if (component instanceof java.awt.Container container) {
			for (java.awt.Component child : container.getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	/** Lets every component of {@code panel} open {@code popup} as the panel does. */
	public static void decorate(javax.swing.JPanel panel, javax.swing.JPopupMenu popup) {
		// Only direct children get the trigger; components nested deeper are not wired.
		for (java.awt.Component child : panel.getComponents()) {
			child.addMouseListener(new PopupTrigger(popup));
		}
	}

	/** A titled border of {@code colour} and {@code thickness} around {@code title} in {@code font}. */
	public static javax.swing.border.TitledBorder titled(String title, java.awt.Color colour, int thickness, java.awt.Font font) {
		return javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(colour, thickness), title,
				javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP, font);
	}

	/** Shows or hides the border of {@code panel}. */
	public static void setBorderVisible(javax.swing.JComponent panel, boolean visible) {
		if (!visible) {
			if (panel.getBorder() != null) {
				// The border is kept under the key Borders.class; hiding twice keeps the first
				// border, because on the second call the panel's border is already null.
				panel.putClientProperty(Borders.class, panel.getBorder());
			}
			panel.setBorder(null);
		} else if (panel.getBorder() == null && panel.getClientProperty(Borders.class) instanceof javax.swing.border.Border border) {
			panel.setBorder(border);
		}
	}

	/** The grid bag constraints of the cell in column {@code x} and row {@code y}. */
	public static java.awt.GridBagConstraints constraints(int x, int y) {
		// Every field other than the cell keeps the GridBagConstraints default.
		final java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		return constraints;
	}

	/** The colour of a label that works as a link. */
	public static java.awt.Color getLinkColor() {
		return new java.awt.Color(0, 70, 170);
	}

	/** Makes {@code label} a link to the folder of {@code path}: a click opens it in the system's file browser. */
	public static void bindPath(java.awt.Window owner, javax.swing.JLabel label, java.nio.file.Path path) {
		label.setForeground(getLinkColor());
		label.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
		label.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// A file's label opens its parent folder; a path with no parent leaves folder null
				// and the click does nothing.
				final java.io.File folder = path.toFile().isDirectory() ? path.toFile() : path.toFile().getParentFile();
				try {
					// Desktop opening is tried only where the platform supports it; elsewhere the
					// click is silently ignored.
					if (folder != null && java.awt.Desktop.isDesktopSupported()
							&& java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
						java.awt.Desktop.getDesktop().open(folder);
					}
				} catch (java.io.IOException | IllegalArgumentException ex) {
					Log.logger.error(ex.getMessage());
				}
			}
		});
	}

	public static void decorate(java.awt.Window owner, javax.swing.JLabel label, java.nio.file.Path path) {
		bindPath(owner, label, path);
	}

	/**
	 * Tells {@code listener} of every change of the field's text (after the change, so the
	 * listener may set the text itself); the event's source is the field.
	 */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			private void changed() {
				// Deferred because a Swing document may not be changed from inside its own
				// listener; invokeLater runs the listener after the notification ends. A setText
				// call gives a removal and an insertion, hence two events.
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

	/** The layout of a group of a property sheet: its nodes one under the other. */
	public static LayoutBuilder groupLayout() {
		return new LayoutBuilder("wrap 1, insets 0", "[grow,fill]", "");
	}

	/** The layout of a group of buttons: side by side. */
	public static LayoutBuilder itemLayout() {
		return new LayoutBuilder("insets 0", "", "");
	}

	/** The layout of a property: its label, then its field. */
	public static LayoutBuilder fieldLayout() {
		return new LayoutBuilder("insets 0", "[][grow,fill]", "");
	}

	/** A value in {@code unit} ({@code kind} LENGTH or ANGLE), edited in a spinner labelled {@code label}. */
	public static UnitModel create(CheckType kind, Object unit, float value, String label, Object options) {
		// Only unit, value and label reach the model; the result is a new model on every call.
		return new UnitModel(unit, value, label);
	}
}
