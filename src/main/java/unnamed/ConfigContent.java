/*
 * Holds a fixed record of a rules file that was read, its rule tree and whether reading met no
 * error, plus a replaceable link to the document that holds it.
 */
package unnamed;

import java.io.File;

/** The rules that a rules file holds, with the file they come from. */
public class ConfigContent {

	private final File file;
	private final SchemaNode rules;
	private final boolean readWithoutErrors;
	private ContentParent parent;

	public ConfigContent(File file, SchemaNode rules, boolean readWithoutErrors) {
		this.file = file;
		this.rules = rules;
		this.readWithoutErrors = readWithoutErrors;
	}

	public File getFile() {
		return file;
	}

	public SchemaNode getRules() {
		return rules;
	}

	/** True when every line of the file was a rule. */
	public boolean validate() {
		// Reports the flag fixed at construction; the file is not read again.
		return readWithoutErrors;
	}

	/** Hands the content to its document, or takes it away from it (null). */
	public void setParent(ContentParent parent) {
		this.parent = parent;
	}
}
