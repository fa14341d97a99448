/*
 * Records where a context menu was asked for and turns the clicked object into a popup menu.
 * showPopup calls createPopup, which asks findEntries for the entries of the stored provider and
 * then adds each one through add, recursing into submenus. findEntries chooses by the provider's
 * type: a collection is taken as the entries themselves, menu providers and layoutable rows build
 * their own, folders get the import menu, and planner items get menus from MenuBuilder. Any other
 * object gives an empty list. The component, provider and point are fixed at construction;
 * atComponent makes a new context instead of changing this one.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Where a context menu was asked for: the component, the thing clicked (which provides the
 * menu's entries) and the point. {@link #showPopup()} shows the entries as a popup menu.
 */
public class ClickContext {

	private final Component component;
	private final Object provider;
	private final Point point;

	public ClickContext(Component component, Object provider, int x, int y) {
		this(component, provider, new Point(x, y));
	}

	public ClickContext(Component component, Object provider, Point point) {
		this.component = component;
		this.provider = provider;
		this.point = point;
	}

	public ClickContext(Component component, MouseEvent event, Object provider) {
		this(component, provider, event.getPoint());
	}

	public Component getComponent() {
		return component;
	}

	/** The thing clicked. */
	@SuppressWarnings("unchecked")
	public <T> T getProvider() {
		return (T) provider;
	}

	public Point getPoint() {
		return point;
	}

	/** The same entries, shown below {@code other}. */
	public ClickContext atComponent(Component other) {
		// The point (0, height) is in the other component's coordinates, so the popup opens flush
		// with its bottom edge.
		return new ClickContext(other, provider, new Point(0, other.getHeight()));
	}

	/** The entries that {@code source} gives for this context. */
	@SuppressWarnings("unchecked")
	public List<Object> findEntries(Object source) {
		// Each branch copies into a new ArrayList, so callers get a list they can change without
		// touching the source.
		if (source instanceof Collection<?> entries) {
			return new ArrayList<>(entries);
		}
		if (source instanceof Provider menu) {
			return new ArrayList<>(menu.buildMenu(this));
		}
		if (source instanceof Layoutable row) {
			return new ArrayList<>(row.getActions(this));
		}
		if (source instanceof FolderObject) {
			return new ArrayList<>(ImportMenuBuilder.buildImportMenu(this, AppContext.getInstance()));
		}
		// the planner's items: their menus are built by MenuBuilder
		final List<ScanResult> planner = source instanceof RootItem ? MenuBuilder.buildSectorMenu(this, AppContext.getInstance())
				: source instanceof Tile ? MenuBuilder.buildSelectionMenu(this, AppContext.getInstance())
				: source instanceof Entity ? MenuBuilder.buildEntityMenu(this, AppContext.getInstance())
				: source instanceof Page ? MenuBuilder.buildVehicleMenu(this, AppContext.getInstance()) : null;
		// Types not matched above end here with an empty list, which createPopup treats as no
		// menu.
		return planner == null ? new ArrayList<>() : new ArrayList<>(planner);
	}

	/** Builds the popup menu of the entries; null when there are none. */
	public JPopupMenu createPopup() {
		final List<Object> entries = findEntries(provider);
		// Returning null here lets showPopup skip showing anything.
		if (entries.isEmpty()) {
			return null;
		}
		final JPopupMenu menu = new JPopupMenu();
		// over a heavyweight canvas (the 3D view) the popup must be heavyweight too
		menu.setLightWeightPopupEnabled(!(component instanceof java.awt.Canvas));
		for (Object entry : entries) {
			add(menu, entry);
		}
		return menu;
	}

	private static void add(JComponent menu, Object entry) {
		if (entry instanceof Separator) {
			// Separators are added through each menu type's own addSeparator, since JComponent has
			// none.
			if (menu instanceof JPopupMenu popup) {
				popup.addSeparator();
			} else {
				((JMenu) menu).addSeparator();
			}
		} else if (entry instanceof MenuNode node) {
			final JMenu sub = new JMenu(String.valueOf(node.getLabel()));
			// A node's items go through add again, so nested nodes become nested submenus.
			node.getItems().forEach(item -> add(sub, item));
			menu.add(sub);
		} else if (entry instanceof CommandItem command) {
			menu.add(command.createMenuItem());
		} else if (entry instanceof Component component) {
			menu.add(component);
		} else if (entry != null) {
			// Any other non-null entry becomes a plain item labelled with its toString; null
			// entries are skipped.
			menu.add(new JMenuItem(entry.toString()));
		}
	}

	/** Shows the entries as a popup menu at the point of the component. */
	public JPopupMenu showPopup() {
		final JPopupMenu menu = createPopup();
		// The menu is shown only on a component that is on screen; otherwise it is still returned,
		// built but not shown.
		if (menu != null && component != null && component.isShowing()) {
			menu.show(component, point.x, point.y);
		}
		return menu;
	}
}
