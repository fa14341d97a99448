/*
 * Defines an importer that checks names, files or patterns, imports a file into a scene item and
 * merges the results.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public interface FileImporter
{
	/**
	 * By default the importer accepts no PageSaver filter.
	 */
	default boolean acceptsFilter(PageSaver filter)
	{
		return false;
	}

	boolean importFile(File targetFile, SceneItem item, Context context, geometry.Matrix4 matrix);

	boolean isReady();

	boolean acceptsItem(Pattern2 item);

	default boolean acceptsName(String name)
	{
		return acceptsItem(new Pattern2(name));
	};

	/**
	 * File and name checks both come down to acceptsItem on a Pattern2 built from the file name.
	 */
	default boolean acceptsFile(File file)
	{
		return acceptsName(file.getName());
	}

	ImportResult merge(List<ImportResult> result, List<Pattern2> items);

	ExtensionFilter buildFilter(List<ExtensionFilter> filters, List<String> logInfo);
}
