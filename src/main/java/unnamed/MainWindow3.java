package unnamed;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * The program's main frame: the frame of {@link AppContext3#getFrame()} and of
 * {@link Application#getFrame()}. A window that nothing else opens is joined by one entry in its
 * menu bar ({@link #addEntry}).
 */
public class MainWindow3 extends JFrame {

	private static MainWindow3 instance;

	/** The file filters of the exports: spreadsheets, and the model in its binary and its media form. */
	public static final javax.swing.filechooser.FileFilter spreadsheetFilter = new javax.swing.filechooser.FileNameExtensionFilter("Spreadsheet (*.xlsx)", "xlsx");
	public static final javax.swing.filechooser.FileFilter modelFilter = new javax.swing.filechooser.FileNameExtensionFilter("Model (*.bin)", "bin");
	public static final javax.swing.filechooser.FileFilter mediaFilter = new javax.swing.filechooser.FileNameExtensionFilter("Media (*.dat)", "dat");

	public MainWindow3(String title) {
		super(title);
		instance = this;
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setJMenuBar(createMenuBar());
		setSize(800, 600);
		setLocationRelativeTo(null);
	}

	private JMenuBar createMenuBar() {
		final JMenuBar bar = new JMenuBar();
		final JMenu file = new JMenu("File");
		final JMenu view = new JMenu("View");
		final JMenu tools = new JMenu("Tools");
		final JMenu window = new JMenu("Window");
		final JMenu help = new JMenu("Help");

		// File
		addEntry(file, "Save document", () -> new DocumentEditDialog(this, AppSession.getInstance(), new BaseConfig(0, getTitle(), null)).showAndGetResult());

		addEntry(file, "Sync import", () -> ImportDialog2.show(AppContext.getInstance()));
		addEntry(file, "Quit", this::dispose);

		// View

		// Tools
		addEntry(tools, "Colour picker", () -> new ColorPickerDialog().setVisible(true));
		addEntry(tools, "Edition table", new TableExportFrame.AppLauncher());
		addEntry(tools, "Parameters", () -> JOptionPane.showMessageDialog(this, new SettingsPanel4(), "Parameters", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Image settings", () -> new SettingsDialog(this).setVisible(true));
		addEntry(tools, "Render settings", () -> JOptionPane.showMessageDialog(this, new RenderSettingsPanel(AppContext3.getInstance()), "Render settings", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Units", () -> JOptionPane.showMessageDialog(this, new SettingsPanel2(), "Units", JOptionPane.PLAIN_MESSAGE));
		addEntry(tools, "Settings panel", new PanelLauncher());
		addEntry(tools, "Font chooser", () -> JOptionPane.showMessageDialog(this, new RecentFontComboBox(), "Font chooser", JOptionPane.PLAIN_MESSAGE));

		// Window
		addEntry(window, "Notifications", () -> JOptionPane.showMessageDialog(this, new JScrollPane(Application.getInstance().getFactory().getNotificationView()), "Notifications", JOptionPane.PLAIN_MESSAGE));

		// Help
		addEntry(help, "Licence", () -> new LicenseDialog(this, AppSession.getInstance()).setVisible(true));
		addEntry(help, "Web page", WebPanel::showWindow);

		for (JMenu menu : new JMenu[] { file, view, tools, window, help }) {
			if (menu.getMenuComponentCount() > 0) {
				bar.add(menu);
			}
		}
		return bar;
	}

	/** Adds an entry named {@code label} that runs {@code action} to {@code menu}. */
	public static JMenuItem addEntry(JMenu menu, String label, Runnable action) {
		final JMenuItem item = new JMenuItem(label);
		item.addActionListener(_ -> action.run());
		menu.add(item);
		return item;
	}

	public static MainWindow3 getInstance() {
		return instance;
	}

	public Component getComponent() {
		return this;
	}
}
