package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public interface FileImporter
{
	default boolean acceptsFilter(PageSaver filter)
	{
		return false;
	}

	boolean importFile(File targetFile, Item4 item, Context context, geometry.Matrix4 matrix);

	boolean isReady();

	boolean acceptsItem(Item item);

	default boolean acceptsName(String name)
	{
		return acceptsItem(new Pattern2(name));
	};

	default boolean acceptsFile(File file)
	{
		return acceptsName(file.getName());
	}

	Result merge(List<Result> result, List<Item> items);

	ExtensionFilter buildFilter(List<ExtensionFilter> filters, List<String> logInfo);
}
