package unnamed;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

/** The program's main frame (a later issue fills it). */
public class MainWindow3 extends JFrame {

	private static MainWindow3 instance;

	public MainWindow3(String title) {
		super(title);
		instance = this;
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		final JMenuBar bar = new JMenuBar();
		final JMenu file = new JMenu("File");
		final JMenuItem quit = new JMenuItem("Quit");
		quit.addActionListener(_ -> dispose());
		file.add(quit);
		bar.add(file);
		final JMenu help = new JMenu("Help");
		final JMenuItem licence = new JMenuItem("Licence");
		licence.addActionListener(_ -> new LicenseDialog(this, AppSession.getInstance()).setVisible(true));
		help.add(licence);
		bar.add(help);
		setJMenuBar(bar);
		setSize(800, 600);
		setLocationRelativeTo(null);
	}

	public static MainWindow3 getInstance() {
		return instance;
	}

	public Component getComponent() {
		return this;
	}
}
