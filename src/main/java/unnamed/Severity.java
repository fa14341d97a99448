/*
 * Message severities, each tied to the Log4j level its messages are logged at. WARNING maps to
 * Level.WARN, and label gives the constant's name, such as "WARNING".
 */
package unnamed;

import org.apache.logging.log4j.Level;

/** How grave a message of an import or check is. */
public enum Severity {
	INFO(Level.INFO), WARNING(Level.WARN), ERROR(Level.ERROR);

	private final Level level;

	Severity(Level level) {
		this.level = level;
	}

	/** The log level that messages of this severity are written at. */
	public Level getLevel() {
		return level;
	}

	/** The severity's name as messages show it. */
	public String label() {
		return name();
	}
}
