/*
 * A small panel whose swatch button opens the standard colour dialog. When a colour is chosen, the
 * panel stores it, paints the swatch with it and sends an action event with command color to each
 * registered listener. Cancelling the dialog changes nothing and notifies no one. The static value
 * and key are shared by every picker and by any code that reads them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A colour picker: a swatch that opens a colour chooser and tells its action listeners of the colour
 * chosen. Also the shared colour-chooser state that the colour dialogs test and set: a value (the
 * chooser's configuration name) and a key; both are null until a caller sets them.
 */
public final class ColorPicker extends JPanel {

	private static final long serialVersionUID = 1L;

	private static String value;
	private static String key;

	private final JButton swatch = new JButton();
	/**
	 * Black until setColor is called; it is also the colour the dialog opens with.
	 */
	private Color color = Color.BLACK;

	public ColorPicker() {
		swatch.setPreferredSize(new Dimension(24, 16));
		swatch.setFocusable(false);
		swatch.addActionListener(_ -> {
			// The panel's name becomes the dialog's title.
			final Color chosen = JColorChooser.showDialog(this, getName(), color);
			if (chosen != null) {
				setColor(chosen);
				final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color");
				for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
					listener.actionPerformed(event);
				}
			}
		});
		add(swatch);
	}

	public void setColor(Color color) {
		this.color = color;
		swatch.setBackground(color);
	}

	public Color getColor() {
		return color;
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public static String getValue() {
		return value;
	}

	public static void setValue(String newValue) {
		value = newValue;
	}

	public static String getKey() {
		return key;
	}
}
