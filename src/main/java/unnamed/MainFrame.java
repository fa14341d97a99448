/*
 * A JFrame named after the simple class name of the window it is made for.
 */
package unnamed;

import javax.swing.JFrame;

/** The frame of MainWindow: it bears the window's name. */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public MainFrame(MainWindow window) {
		setName(window.getClass().getSimpleName());
	}
}
