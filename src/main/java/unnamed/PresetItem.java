/*
 * Pairs a name with an EnumMap from Kind2 to string values; load builds one from a properties
 * file, and toString gives the name shown in the combo box.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

/** A named set of mouse settings for an input device: a value for each kind it sets. */
public class PresetItem {

	private final String name;
	/**
	 * An EnumMap iterates in Kind2 declaration order; getValues returns this live map, not a copy.
	 */
	private final Map<Kind2, String> values = new EnumMap<>(Kind2.class);

	public PresetItem(String name) {
		this.name = name;
	}

	/** The preset of a properties file: its name is the file's, its keys the kinds' names; other keys are left out. */
	public static PresetItem load(Path file) throws IOException {
		final Properties properties = new Properties();
		// An IOException from opening or parsing the file propagates, and the stream is closed
		// either way.
		try (InputStream in = Files.newInputStream(file)) {
			properties.load(in);
		}
		// Strips only a trailing ".properties": "fast.properties" becomes "fast", while "fast.txt"
		// keeps its full name.
		final PresetItem preset = new PresetItem(file.getFileName().toString().replaceFirst("\\.properties$", ""));
		for (Kind2 kind : Kind2.values()) {
			// Keys must equal Kind2 constant names exactly, case included. Unmatched keys are
			// skipped, and kinds missing from the file get no entry.
			if (properties.containsKey(kind.name())) {
				preset.values.put(kind, properties.getProperty(kind.name()));
			}
		}
		return preset;
	}

	public Map<Kind2, String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return name;
	}
}
