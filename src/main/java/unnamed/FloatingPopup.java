/*
 * Shows a borderless, modeless popup dialog over the application frame that holds one StepperPanel
 * and can be placed just under another component. Showing or hiding the dialog registers or
 * unregisters it with the Application instance before the window state changes. While shown,
 * handleKey hides the dialog on Escape. It returns false for Escape, W, Q and Delete, and true for
 * every other key.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class FloatingPopup extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

	private JPanel borderPanel;

	private StepperPanel popupContent;

	private boolean suppressed = false;

	public FloatingPopup(Application app, PopupHandler handler) {
		super(app.getFrame(), ModalityType.MODELESS);
		// Stops the popup from taking focus from the frame's focused component when it is shown.
		setAutoRequestFocus(false);
		setType(Type.POPUP);
		setUndecorated(true);
		setResizable(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		borderPanel = new JPanel();
		borderPanel.setBorder(new MatteBorder(1, 2, 2, 2, new Color(0, 0, 0)));
		borderPanel.setLayout(new BorderLayout(0, 0));

		// The stepper starts at 0 with a step of 1, and the handler passed in is handed on to it.
		popupContent = new StepperPanel(app, decodedLabel, 0, 1, handler);
		popupContent.setBorder(new EmptyBorder(2, 2, 2, 2));
		borderPanel.add(popupContent);
		setContentPane(borderPanel);

		// Sizes the dialog to the preferred size of the bordered stepper panel.
		pack();
	}

	public void positionBelow(Component component) {
		Point pos = component.getLocationOnScreen();
		int gap = 2;
		Dimension d = component.getSize();
		// Aligns the left edges and leaves a 2-pixel gap; for example, a component at screen point
		// (100, 40) with height 20 puts the popup at (100, 62).
		setLocation(new Point(pos.x, (int) (pos.y + d.getHeight() + gap)));
		pack();
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The dialog is registered before super.setVisible shows it, and unregistered before
			// it is hidden.
			Application.getInstance().register(this);
		} else
			Application.getInstance().unregister(this);
		super.setVisible(visible);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.KeyHandler#acceptKey(java.awt.event.KeyEvent)
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				setVisible(false);
				// Escape returns false after hiding the popup through setVisible, which also
				// unregisters it.
				return false;
			case KeyEvent.VK_W:
			case KeyEvent.VK_Q:
			case KeyEvent.VK_DELETE:
				return false;

			default:
				return true;
		}
	}

	private final static String decodedLabel;
	// Decodes the string constant
	static {
		char[] symbols = "".toCharArray();
		int index = 0;
		if (symbols.length > 0)
		do {
			int shift;
			switch (index % 7) {
				case 0:
					shift = 113;
					break;
				case 1:
					shift = 43;
					break;
				case 2:
					shift = 20;
					break;
				case 3:
					shift = 106;
					break;
				case 4:
					shift = 85;
					break;
				case 5:
					shift = 50;
					break;
				default:
					shift = 9;
					break;
			}
			symbols[index] = (char) (symbols[index] ^ (76 ^ shift));
			index++;
		} while (index < symbols.length);
		decodedLabel = new String(symbols).intern();
	}
}
