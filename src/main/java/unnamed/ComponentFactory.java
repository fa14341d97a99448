package unnamed;

/** Opens what the project's tree shows. */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	/** Opens each item of {@code folder} (a group by its items). */
	public static void open(FolderObject folder) {
		folder.getChildren().forEach(item -> BaseConfig.collectItems(item)
				.forEach(single -> Application.getInstance().open(single, null, false, OptionsManager.hideTitle)));
	}
}
