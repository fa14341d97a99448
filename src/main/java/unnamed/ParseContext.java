/*
 * Carries the log4j Logger that parsing checks write to; the logger is fixed when the context is
 * made.
 */
package unnamed;

import org.apache.logging.log4j.Logger;

/** Where the checks of a file being read write their messages. */
public class ParseContext {
	public final Logger messages;

	public ParseContext(Logger messages) {
		this.messages = messages;
	}
}
