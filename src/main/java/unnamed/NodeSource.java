/*
 * Describes one script file and builds launcher text from it. writeTo joins the added sources in
 * order, replaces each ${key} placeholder with its set value and writes the result to a target
 * path. Construction goes through fromScript, which throws when the script is missing, or
 * fromTarget, which then answers null.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * A launcher script: made from a script file, its {@code ${name}} placeholders filled with properties, and
 * written to the runtime folder. Also describes a launcher already written ({@link #fromTarget(Path)}).
 */
public class NodeSource {

	private final Path file;
	private final List<Path> sources = new ArrayList<>();
	private final Map<String, String> properties = new LinkedHashMap<>();
	private Path baseDirectory;

	private NodeSource(Path file) {
		this.file = file;
	}

	/** The launcher made from the script {@code script}. */
	public static NodeSource fromScript(File script) throws IOException {
		if (!script.isFile()) {
			throw new IOException("no script " + script);
		}
		return new NodeSource(script.toPath());
	}

	/** The launcher already written at {@code target}, or null when there is none. */
	public static NodeSource fromTarget(Path target) {
		// A directory or a missing path answers null rather than throwing.
		return Files.isRegularFile(target) ? new NodeSource(target) : null;
	}

	public void setBaseDirectory(Path directory) {
		this.baseDirectory = directory;
	}

	public Path getBaseDirectory() {
		return baseDirectory;
	}

	/** Sets the value that replaces the placeholder {@code ${key}}. */
	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	/** Adds a script whose text goes into the launcher. */
	public void addSource(Path source) {
		sources.add(source);
	}

	/** The kind of the file: its extension. */
	public String getType() {
		// FilenameUtils.getExtension answers the text after the last dot of the file name.
		return FilenameUtils.getExtension(file.toString());
	}

	/** The size of the file in bytes. */
	public long getSize() throws IOException {
		return Files.size(file);
	}

	/** Writes the launcher to {@code target}; false when it could not be written. */
	public boolean writeTo(Path target) throws IOException {
		final StringBuilder text = new StringBuilder();
		for (Path source : sources) {
			// Sources are read whole and joined without separators, in the order addSource was
			// called.
			text.append(Files.readString(source));
		}
		String result = text.toString();
		for (Map.Entry<String, String> property : properties.entrySet()) {
			// Properties are applied in the order they were set, since the map is linked, so a
			// placeholder brought in by an earlier value is replaced by a later one: with a=${b}
			// and then b=x, ${a} becomes ${b} and then x.
			result = result.replace("${" + property.getKey() + "}", property.getValue());
		}
		Files.writeString(target, result);
		// An IOException from reading or writing propagates; the check afterwards only confirms
		// that a regular file exists at the target.
		return Files.isRegularFile(target);
	}
}
