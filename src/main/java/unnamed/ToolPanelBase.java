/*
 * A DockingFrames dockable bound to an AppContext3 and a Path place; the place's string form gives
 * its default title, its file folder and its tool bar name. initialize sets the title text and,
 * when an icon file exists, the title icon. Subclasses create the tool bar and content area, then
 * layoutComponents places them in a BorderLayout. openView, closeView, dock and undock move the
 * panel between the main frame's view station and its screen station, calling onShow or onHide
 * after each move.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.nio.file.Paths;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

/**
 * A panel docked in the main frame (DockingFrames): it belongs to the running context, has a
 * place ({@link #getPlace()}), a title and title-bar actions, and can be shown, hidden, docked
 * into the main frame and put into its own window. A tool panel is a tool bar above its content.
 */
public class ToolPanelBase extends DefaultDockable {

	/**
	 * owner and controller are always set to the same context.
	 */
	private final AppContext3 owner;
	private final Path place;
	/**
	 * Per-panel settings; the two-argument constructor supplies an empty map.
	 */
	private final PropertyMap preferences;

	/** The tool bar of a tool panel, above its content. */
	protected JToolBar toolBar;
	/** The content of a tool panel. */
	protected ContentArea contentArea;
	/** The context that the panel's commands go to. */
	protected final AppContext3 controller;

	public ToolPanelBase(AppContext3 owner, Path place) {
		this(owner, place, new PropertyMap());
	}

	public ToolPanelBase(AppContext3 owner, Path place, PropertyMap preferences) {
		this.owner = owner;
		this.controller = owner;
		this.place = place;
		this.preferences = preferences;
		setLayout(new BorderLayout());
	}

	/** Sets the title and the title icon. */
	public void initialize() {
		setTitleText(getLabel());
		initDockable();
	}

	/** Sets the title icon from {@link #getIconPath()}. */
	public void initDockable() {
		final java.nio.file.Path icon = getIconPath();
		// An icon is set only when the path names an existing regular file; the default
		// getIconPath returns null, so without an override no icon is set.
		if (icon != null && icon.toFile().isFile()) {
			setTitleIcon(new ImageIcon(icon.toString()));
		}
	}

	public AppContext3 getAppContext() {
		return owner;
	}

	/** The place of the panel among the docked panels. */
	public Path getPlace() {
		return place;
	}

	public PropertyMap getPreferences() {
		return preferences;
	}

	/** The title-bar actions of the panel. */
	protected DefaultDockActionSource createActionSource() {
		// Title-bar actions are hinted to appear on the left within the dockable's own area.
		return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT));
	}

	protected DockActionSource createActionOffers() {
		return createActionSource();
	}

	/** The file of the panel's title icon, or null. */
	protected java.nio.file.Path getIconPath() {
		return null;
	}

	/** The folder of the panel's files, relative to the program's data folder. */
	protected java.nio.file.Path getPath() {
		// The place's string form is taken as a relative file path.
		return Paths.get(place.toString());
	}

	/** The panel's name. */
	public String getLabel() {
		return place.toString();
	}

	/** The component that the panel shows. */
	public Component getMainComponent() {
		return getContentPane();
	}

	/** The container of the tool bar and the content. */
	public Container getCurrent() {
		return getContentPane();
	}

	protected void createComponents() {
	}

	protected void configureComponents() {
	}

	protected JToolBar createToolBar() {
		final JToolBar bar = new JToolBar(getLabel());
		bar.setFloatable(false);
		return bar;
	}

	protected ContentArea createContentArea(PropertyMap properties) {
		return new ContentArea();
	}

	/** Puts the tool bar above the content. */
	protected void layoutComponents() {
		// Clears earlier children so a repeated layout does not stack a second tool bar; toolBar
		// and contentArea must be created before this runs.
		getCurrent().removeAll();
		add(toolBar, BorderLayout.NORTH);
		add(contentArea.getComponent(), BorderLayout.CENTER);
	}

	/** Runs the panel's own action (its title-bar button): brings the panel to the front. */
	protected void handleAction(ActionEvent event) {
		openView();
	}

	/** Shows the panel in the main frame, in front of the panels that share its place. */
	public void openView() {
		// Without a context or frame, nothing is dropped; the panel is only brought to the front
		// if it already has a parent.
		final MainWindow3 frame = owner == null ? null : owner.getFrame();
		// Only a panel that is not docked anywhere is dropped into the view station; a docked one
		// keeps its place.
		if (getDockParent() == null && frame != null) {
			frame.getViewStation().drop(this);
		}
		if (getDockParent() != null) {
			getDockParent().setFrontDockable(this);
		}
		// onShow runs even when the panel could not be placed anywhere.
		onShow();
	}

	/** Takes the panel out of the main frame. */
	public void closeView() {
		final DockStation parent = getDockParent();
		if (parent != null) {
			// Detaches the panel from its station; a panel with no parent is left alone, but
			// onHide still runs.
			parent.drag(this);
		}
		onHide();
	}

	/** Puts the panel back into the main frame. */
	public void dock() {
		// Unlike openView, dock and undock need a non-null context and frame.
		final MainWindow3 frame = owner.getFrame();
		// A panel already in the view station is left as it is, and onShow does not run.
		if (getDockParent() != frame.getViewStation()) {
			// closeView fires onHide before the following onShow, so every move calls both hooks
			// in that order.
			closeView();
			frame.getViewStation().drop(this);
			onShow();
		}
	}

	/** Puts the panel into its own window beside the main frame. */
	public void undock() {
		final MainWindow3 frame = owner.getFrame();
		if (getDockParent() != frame.getScreenStation()) {
			// The window opens 640 by 480, 40 pixels right of and below the frame's corner; a
			// frame at (100, 50) gives a window at (140, 90).
			final Rectangle bounds = new Rectangle(frame.getX() + 40, frame.getY() + 40, 640, 480);
			closeView();
			frame.getScreenStation().addDockable(this, bounds);
			onShow();
		}
	}

	/** Called when the panel is shown. */
	public void onShow() {
	}

	/** Called when the panel is hidden. */
	public void onHide() {
	}
}
