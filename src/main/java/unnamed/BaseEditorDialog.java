/*
 * Gives editor dialogs their shared frame. The constructor binds the dialog to a main window and
 * that window's document. A subclass then calls initialize, which sets the content pane, lets
 * buildViewPanel fill the top row and adds the OK, Cancel and help buttons in the bottom row.
 * initViewPanel is a template a subclass may call from buildViewPanel, and its three hooks do
 * nothing unless overridden. Every way of leaving the dialog, including the window's close box,
 * ends in the subclass's save or cancel.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The base of the document's editor dialogs (such as the key-frame editor): what is edited stands in the view panel
 * above the OK, Cancel and help buttons. OK saves, Cancel (and closing the window) cancels; the help button shows the
 * editor's description. The dialog edits the main frame's document (its level), whose views hear of its edits.
 */
public abstract class BaseEditorDialog extends JDialog implements Describable2 {

	private static final long serialVersionUID = 1L;

	protected final MainWindow3 mainWindow;
	protected final Guard level;
	/** What is told of the document's changes: the document itself. */
	protected final Guard selectionManager;
	/** Makes the dialog take the application's key events while it has the focus. */
	final Guard.FocusManager focusHandler;
	/**
	 * One column that grows and fills. Two rows: the first grows and holds the view panel, and the
	 * second keeps its natural height and holds the buttons placed at "cell 0 1".
	 */
	protected final JPanel contentPane = new JPanel(new MigLayout("", "[grow,fill]", "[grow,fill][]"));
	protected JPanel viewPanel;
	protected final JButton okButton = new JButton("OK");

	/** A dialog of {@code window}'s document, of the given kind of editor. */
	protected BaseEditorDialog(String title, MainWindow3 window, byte kind) {
		super(window, title);
		this.mainWindow = window;
		// With no window, the dialog falls back to the current document. level must not be null,
		// because the focus manager is read from it on the next lines.
		this.level = window != null ? window.getController() : Guard.current();
		this.selectionManager = level;
		this.focusHandler = level.getFocusManager();
	}

	/** Lays the dialog out: its view panel, then its buttons. */
	protected void initialize() {
		// The content pane must be set before buildViewPanel runs, so that a subclass adding its
		// view panel to contentPane sees it in the dialog.
		setContentPane(contentPane);
		buildViewPanel();
		final JPanel buttons = new JPanel();
		okButton.addActionListener(_ -> save());
		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(_ -> cancel());
		final JButton helpButton = new JButton("?");
		helpButton.setToolTipText(describe());
		helpButton.addActionListener(new ActionHandler(this, getTitle()));
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(helpButton);
		contentPane.add(buttons, "cell 0 1, right");
		// The window is not closed by Swing itself. Closing is routed through cancel, so the
		// subclass alone decides whether to discard edits and dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		addWindowFocusListener(new WindowFocusHandler2(this));
		// pack comes first because centring on the main window uses the packed size.
		pack();
		setLocationRelativeTo(mainWindow);
	}

	/** Makes the view panel and puts it into the content pane. */
	protected abstract void buildViewPanel();

	/** Fills the view panel: the settings, then the table with the editor below it. */
	protected void initViewPanel() {
		final JPanel settingsPanel = new JPanel();
		// "wrap" ends the row, so the table panel added next starts below the settings.
		viewPanel.add(settingsPanel, "growx, wrap");
		layoutSettings(settingsPanel);
		final JPanel tablePanel = new JPanel();
		addTablePanel(viewPanel, tablePanel);
		addKeyframeEditor(tablePanel, settingsPanel);
	}

	/** Fills the settings panel; nothing by default. */
	public void layoutSettings(JPanel settingsPanel) {
	}

	/** Puts {@code panel} with the editor's table into {@code tablePanel}; nothing by default. */
	public void addTablePanel(JPanel tablePanel, JPanel panel) {
	}

	/** Puts the editor of one entry into {@code panel}; nothing by default. */
	public void addKeyframeEditor(JPanel panel, JPanel settingsPanel) {
	}

	protected abstract void save();

	protected abstract void cancel();

	/** Makes {@code view} hear of the changes of the scene's items. */
	protected void registerView(ItemEventHandler view) {
		getApplication().addItemEventHandler(view);
	}

	/** What the user has selected (none, or the one selected item). */
	public Object[] getSelection() {
		final Object selected = AppContext2.getSelection();
		// An empty array rather than null, so callers can loop over the result without a check.
		return selected == null ? new Object[0] : new Object[] { selected };
	}

	public MainWindow3 getMainWindow() {
		return mainWindow;
	}

	/** The document edited. */
	public Guard getCatalog() {
		return level;
	}

	public Application getApplication() {
		// Uses the document's application when it has one, and otherwise the global instance.
		return level.getApplication() != null ? level.getApplication() : Application.getInstance();
	}
}
