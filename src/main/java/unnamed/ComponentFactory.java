/*
 * Builds the panels of property sheets and opens the items of a folder.
 */
package unnamed;

/** Opens what the project's tree shows. */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	/** The panel of a property sheet: its sections one under the other. */
	public static javax.swing.JComponent create(PropertyNode[] sections) {
		final javax.swing.JPanel panel = Borders.groupLayout().createPanel();
		for (PropertyNode section : sections) {
			panel.add(section.createComponent());
		}
		return panel;
	}

	/** Opens each item of {@code folder} (a group by its items). */
	public static void open(FolderObject folder) {
		// Each child goes through collectItems, and every item it yields is opened on its own,
		// with the title hidden as OptionsManager.hideTitle sets.
		folder.getChildren().forEach(item -> BaseConfig.collectItems(item)
				.forEach(single -> Application.getInstance().open(single, null, false, OptionsManager.hideTitle)));
	}
}
