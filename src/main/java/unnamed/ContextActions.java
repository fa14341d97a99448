/*
 * Fills a caller's list with context-menu commands for groups, each built from a message key, a
 * flag and a runnable. Nodes that are not groups add nothing.
 */
package unnamed;

import java.util.List;

/** The context-menu entries that tree nodes and groups offer. */
public final class ContextActions {

	private ContextActions() {
	}

	/** The actions of a tree node; a node that is a group offers to colour its items with its colour. */
	public static void addNodeActions(List<ScanResult> actions, TreeNode node) {
		if (node instanceof BaseConfig config) {
			// The group's colour is read when the command runs, not when the menu is built.
			actions.add(new CommandItem(new Messages("action.applyColor"), false, "",
					() -> ChangeNotifier.applyColor(config, config.getColor(), true)));
		}
	}

	/** The toggles of a tree node; a node that is a group offers to highlight its items. */
	public static void addNodeToggles(List<ScanResult> actions, TreeNode node) {
		if (node instanceof BaseConfig config) {
			final AddNotification first = config.getFirstNode();
			// The state comes from the first node when the menu is built; an empty group counts as
			// not highlighted.
			final boolean highlighted = first != null && first.isHighlighted();
			// Every element is set to the opposite of that captured state, so a mixed group
			// becomes uniform in one click.
			actions.add(new CommandItem(new Messages("action.highlight"), highlighted, "",
					() -> config.forEachElement(element -> element.setHighlighted(!highlighted, true))));
		}
	}

	/** The actions of a group: show it everywhere, or hide it everywhere. */
	public static void addConfigActions(List<ScanResult> actions, BaseConfig config) {
		actions.add(new CommandItem(new Messages("action.showAll"), false, "", () -> setAll(config, true)));
		actions.add(new CommandItem(new Messages("action.hideAll"), false, "", () -> setAll(config, false)));
	}

	/** The toggles of a group: drawn, drawn in 3D and drawn in the map, each showing its state. */
	public static void addConfigToggles(List<ScanResult> actions, BaseConfig config) {
		// Each toggle reads the group's state twice: once for the shown state when the menu is
		// built, and again inside the command when it runs.
		actions.add(new CommandItem(new Messages("action.drawn"), config.isDrawn(), "",
				() -> config.setDrawn(!config.isDrawn(), true)));
		actions.add(new CommandItem(new Messages("action.drawnIn3D"), config.isDrawnIn3D(), "",
				() -> config.setDrawnIn3D(!config.isDrawnIn3D(), true)));
		actions.add(new CommandItem(new Messages("action.drawnInMap"), config.isDrawnInMap(), "",
				() -> config.setDrawnInMap(!config.isDrawnInMap(), true)));
	}

	private static void setAll(BaseConfig config, boolean drawn) {
		// Sets all three flags to the same value, in this order.
		config.setDrawn(drawn, true);
		config.setDrawnIn3D(drawn, true);
		config.setDrawnInMap(drawn, true);
	}
}
