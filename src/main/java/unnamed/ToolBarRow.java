/*
 * A left-flowing panel of buttons with 2-pixel gaps. Subclasses add their buttons in initialize
 * and refresh them through updateState, which defers to updateButtonStates (true by default). The
 * row reads the AppContext3 for its selection model, its busy state and the main frame's split
 * pane. All radio buttons of a row share one ButtonGroup, and buttons are sized from the icon size
 * given at construction. Helpers enable or dim one button, or every component at once.
 */
package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A button row of the main frame's tool bar: it belongs to the running context, whose main frame
 * it commands, and it sizes its buttons from its icon size.
 */
public abstract class ToolBarRow extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The running context. */
	protected final AppContext3 app;

	/** The larger font of the buttons on a touch screen. */
	protected final Font touchFont = new Font(Font.SANS_SERIF, Font.BOLD, 16);

	private final int iconSize;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * A free-form tag stored by setMarker and read back by getMarker; the row itself never
	 * interprets it.
	 */
	private String marker;

	protected ToolBarRow(AppContext3 app, int iconSize) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.app = app;
		this.iconSize = iconSize;
	}

	/** Adds the row's buttons; false when that failed. */
	public abstract boolean initialize();

	/** Brings the buttons in line with the state of the context. */
	public boolean updateState() {
		return updateButtonStates();
	}

	public boolean updateButtonStates() {
		return true;
	}

	/** The context whose main frame this row commands. */
	public AppContext3 getMainFrame() {
		return app;
	}

	/** The selection that the row's modes work on. */
	public SelectionModel getModel() {
		return app.getSelectionModel();
	}

	/** The name of the file of the current item. */
	public static String current() {
		// Reads the static FileState.fileName, so the result does not depend on any row.
		return FileState.fileName;
	}

	public int getIconSize() {
		return iconSize;
	}

	public int getButtonSize() {
		// Buttons are square at the icon size, with no padding added here; the 2-pixel margin
		// comes separately from getButtonMargin.
		return iconSize;
	}

	public Insets getButtonMargin() {
		return new Insets(2, 2, 2, 2);
	}

	/** The group that the row's radio buttons join. */
	public ButtonGroup getButtonParent() {
		return buttonGroup;
	}

	/** The split pane of the main frame: the side panels beside the views. */
	public JSplitPane getSplitPane() {
		return app.getMainFrame().getSplitPane();
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	/** In read-only mode, the buttons stay enabled while the context is not busy. */
	protected void updateReadOnlyState() {
		// Every child component is enabled while the context is idle and disabled while it is
		// busy; no button's own state is consulted.
		for (java.awt.Component component : getComponents()) {
			component.setEnabled(!app.isBusy());
		}
	}

	/** Enables {@code button} and dims it when it is not enabled. */
	protected void updateButton(AbstractButton button, float iconScale, boolean enabled) {
		button.setEnabled(enabled);
		// A null foreground or font makes the button take the inherited value again.
		button.setForeground(enabled ? null : Color.GRAY);
		// A scale above 1, e.g. 1.5, switches to the 16-point bold touch font; 1 or less restores
		// the inherited font.
		button.setFont(iconScale > 1f ? touchFont : null);
	}
}
