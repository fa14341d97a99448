/*
 * Loads properties-format files into two ordered sections and exposes the primary one through
 * named getters. The constructor can load at once through reloadAll. That reads the launch file
 * into the primary section and, unless the library is shared, the site file from the same folder
 * into the secondary one. open instead points the library at another launch file and reads it into
 * the primary section, through the project's stream when the flags set by setFlags carry the
 * secured bit. Every getter goes through Section.get, so a missing key reads as an empty string,
 * never null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A project's library: its launch file (licence and information values, one {@code key=value} a
 * line), read as the primary section, and the site's shared launch file beside it, read as the
 * secondary section; and the file helpers that go with it.
 */
public class Library {

	/** The path that stands for "no file". */
	public static final Path EMPTY = null;

	/**
	 * One shared empty array, returned as is by every call, so callers iterate over nothing.
	 */
	private static final MarkerState[] REGISTRIES = new MarkerState[0];

	/**
	 * When true, reloadAll reads only the primary file and leaves the secondary section untouched.
	 */
	private final boolean shared;
	private File file;
	/**
	 * Read only by open, to decide whether the launch file goes through the project's stream; set
	 * it before calling open.
	 */
	private int flags;
	private final Section primary = new Section();
	private final Section secondary = new Section();

	public Library(File file, boolean load, boolean shared) {
		this.file = file;
		this.shared = shared;
		if (load) {
			reloadAll();
		}
	}

	/** The marker registries known to the program (none is ever null). */
	public static MarkerState[] getRegistries() {
		return REGISTRIES;
	}

	/** The file {@code name} in {@code folder}. */
	public static File resolveFile(Path folder, String name) {
		return folder.resolve(name).toFile();
	}

	/** The project file of {@code file} when it is a folder (the site's shared one with {@code site}), else the file itself. */
	public static File findProjectFile(File file, boolean site) {
		// Null and plain files come back unchanged. For a folder named proj, the result is proj
		// joined with the chosen launch target's file name, whether or not that file exists.
		if (file == null || !file.isDirectory()) {
			return file;
		}
		return new File(file, (site ? LaunchTarget.SITE_MYP : LaunchTarget.MYP).getFileName());
	}

	/** One section of values. */
	public static class Section {
		/**
		 * Keeps keys in the order they were first put; a later read overwrites a value in place
		 * and keeps its position.
		 */
		private final Map<String, String> values = new LinkedHashMap<>();

		public Set<Map.Entry<String, String>> getEntries() {
			return values.entrySet();
		}

		public Map<String, String> getValues() {
			// Hands out the section's own map, not a copy, so writes by callers change what the
			// getters return.
			return values;
		}

		String get(String key) {
			final String value = values.get(key);
			// Turns a missing key into an empty string, which is why no getter of the outer class
			// returns null.
			return value == null ? "" : value;
		}
	}

	public File getFile() {
		return file;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public Section getPrimary() {
		return primary;
	}

	public Section getSecondary() {
		return secondary;
	}

	/** Forgets the values read. */
	public void reset() {
		// Needed before a fresh read when keys may have left a file, since reading only adds and
		// overwrites.
		primary.values.clear();
		secondary.values.clear();
	}

	/** Reads the launch file and the site's launch file beside it. */
	public void reloadAll() {
		// A library built without a file reads nothing and keeps its sections as they are.
		if (file == null) {
			return;
		}
		// A failure reading the primary file also skips the site file, because both reads share
		// one try block.
		try {
			read(file, primary, null);
			if (!shared) {
				// The site file is looked up in the launch file's parent folder, so the two must
				// sit side by side.
				read(new File(file.getParentFile(), LaunchTarget.SITE_MYP.getFileName()), secondary, null);
			}
		} catch (IOException e) {
			// Read errors are only logged at debug level; values already in the sections stay.
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Opens {@code launchFile} for {@code project}: a secured launch file is read through the
	 * project's data stream. False when the file cannot be read.
	 */
	public boolean open(AppProject project, File launchFile, LaunchTarget target) {
		// The file is switched even when the method then returns false, so getFile reports the
		// last file asked for.
		file = launchFile;
		if (!launchFile.isFile()) {
			Log.logger.info(target + ": " + launchFile);
			return false;
		}
		try {
			// Only the primary section is filled here; the secondary keeps whatever reloadAll
			// read. The secured bit decides whether the project wraps the stream.
			read(launchFile, primary, (flags & Status.SECUREDLAUNCHFILE.getValue()) != 0 ? project : null);
			return true;
		} catch (IOException e) {
			Log.logger.warn(Log.stackTrace(e));
			return false;
		}
	}

	private static void read(File source, Section section, AppProject project) throws IOException {
		// A missing file is skipped without error, which lets reloadAll run when the site file is
		// absent.
		if (!source.isFile()) {
			return;
		}
		try (InputStream in = project == null ? new FileInputStream(source)
				: project.wrap(new FileInputStream(source))) {
			final Properties properties = new Properties();
			properties.load(in);
			// Properties.load handles comments, escapes and ':' separators, so values arrive
			// already unescaped; each key is copied in, replacing any older value.
			properties.stringPropertyNames().forEach(key -> section.values.put(key, properties.getProperty(key)));
		}
	}

	public String getSecurityCode() {
		return primary.get("securityCode");
	}

	public String getProductName() {
		return primary.get("productName");
	}

	public String getEmail() {
		return primary.get("email");
	}

	public String getCompany() {
		return primary.get("company");
	}

	public String getOwner() {
		return primary.get("owner");
	}

	public String getTimestamp() {
		return primary.get("timestamp");
	}

	public String getLocale() {
		return primary.get("locale");
	}

	public String getRegion() {
		return primary.get("region");
	}

	public String getSettingsName() {
		return primary.get("settingsName");
	}

	public String getTagValue() {
		return primary.get("tag");
	}

	public String getVersionTag() {
		return primary.get("versionTag");
	}

	public String getEdition() {
		return primary.get("edition");
	}

	public String getCustomerName() {
		return primary.get("customerName");
	}

	public String getExtra() {
		return primary.get("extra");
	}

	public String getSignature() {
		return primary.get("signature");
	}

	public String getSerial() {
		return primary.get("serial");
	}

	public String getKey() {
		return primary.get("key");
	}

	public String getMode() {
		return primary.get("mode");
	}

	public String getStatus() {
		return primary.get("status");
	}

	public String getRevision() {
		return primary.get("revision");
	}

	public String getBuild() {
		return primary.get("build");
	}

	public String getRaw() {
		return primary.get("raw");
	}

	public String getRegion2() {
		return primary.get("region2");
	}

	public String getSource() {
		return primary.get("source");
	}

	public String getCreated() {
		return primary.get("created");
	}

	public boolean getReadOnly() {
		// parseBoolean accepts only "true", in any case. A missing key reads as "" and gives
		// false.
		return Boolean.parseBoolean(primary.get("readOnly"));
	}

	public boolean getForced() {
		return Boolean.parseBoolean(primary.get("forced"));
	}

	public boolean getEnabled() {
		// The default runs the other way here: only the exact lowercase "false" disables, so a
		// missing key and "FALSE" both give true.
		return !"false".equals(primary.get("enabled"));
	}
}
