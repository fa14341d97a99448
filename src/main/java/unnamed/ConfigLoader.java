/*
 * Builds one view from a text file, line by line, and then hands it to whichever of the parent,
 * page flags, import source and listener have been set. The setters only store options and must be
 * called before load. Messages collects any error so the caller can read it afterwards.
 */
package unnamed;

import geometry.Matrix4;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an imported file into a view (a group). The file's own format is not known: this plain reader
 * takes each non-blank line as the name of one item of the view; the view is named after the file and
 * takes the file's time. The other settings are kept for the callers; this reader does not depend on them.
 */
public class ConfigLoader {

	private final AppContext3 context;
	private final File file;
	private final Report messages = new Report();
	private PageFlags pageFlags;
	private boolean async;
	private boolean quiet;
	private boolean strict;
	private ImportResult source;
	private boolean merge;
	private boolean backup;
	private boolean interactive;
	private boolean trackEnabled;
	private boolean modeFlag;
	private ExportOptions options;
	private BaseConfig parent;
	private LoadListener listener;
	private Matrix4 matrix;
	private Boolean override;

	/** The messages of a load, by level key. */
	public static class Report {
		/**
		 * One message per level key; a later put for the same level replaces the earlier one.
		 */
		private final Map<String, String> messages = new HashMap<>();

		public void put(String levelKey, String message) {
			messages.put(levelKey, message);
		}

		/** The message of that level, or null. */
		public String getMessage(String levelKey) {
			return messages.get(levelKey);
		}
	}

	public ConfigLoader(AppContext3 context, File file) {
		this.context = context;
		this.file = file;
	}

	/**
	 * Reads the file: a new view, added to the parent, to the page flags and to the source import;
	 * the listener is told. A file that cannot be read gives an error message and a LoadException.
	 */
	public BaseConfig load() throws LoadException {
		final java.util.List<String> lines;
		try {
			// The whole file is read at once as UTF-8; a malformed byte sequence also raises an
			// IOException and lands in the catch.
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing.
			messages.put(MessageType.ERROR.getKey(), String.valueOf(ex.getMessage()));
			throw new LoadException(String.valueOf(file), ex);
		}
		final BaseConfig view = new BaseConfig(0, file.getName(), null);
		// File.lastModified gives 0 when the time cannot be read, so the view then carries 0.
		view.setProperty("time", file.lastModified(), false);
		for (String line : lines) {
			// Blank lines are skipped and the rest are trimmed, so a file of ten lines with two
			// blank ones gives eight items.
			if (!line.isBlank()) {
				view.addNode(new AddNotification(line.trim()));
			}
		}
		// Each target is told only when set, in a fixed order, with the listener last, after the
		// view has been attached everywhere else.
		if (parent != null) {
			parent.addChild(view);
		}
		if (pageFlags != null) {
			pageFlags.addView(view);
		}
		if (source != null) {
			source.attachView(view);
		}
		if (listener != null) {
			listener.loaded(view);
		}
		if (!quiet) {
			// Logs the view's child count beside the number of lines read, blank ones included.
			Log.logger.info(file + ": " + view.getChildCount() + " / " + lines.size());
		}
		return view;
	}

	public Report getMessages() {
		return messages;
	}

	public void setPageFlags(PageFlags pageFlags) {
		this.pageFlags = pageFlags;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void setSource(ImportResult source) {
		this.source = source;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}

	public void setRecalculate(boolean first, boolean second, boolean third) {
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setTrackEnabled(boolean trackEnabled) {
		this.trackEnabled = trackEnabled;
	}

	public void setModeFlag(boolean modeFlag) {
		this.modeFlag = modeFlag;
	}

	public void setOptions(ExportOptions options) {
		this.options = options;
	}

	public void setParent(BaseConfig parent) {
		this.parent = parent;
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}

	public void setOverride(Boolean override) {
		this.override = override;
	}
}
