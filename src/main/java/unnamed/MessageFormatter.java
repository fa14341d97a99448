/*
 * Hands the work to Log4j's ParameterizedMessage, so the formatter keeps no state of its own.
 */
package unnamed;

import org.apache.logging.log4j.message.ParameterizedMessage;

/**
 * Formats a log message: each {} in the format takes the next parameter.
 */
public class MessageFormatter {

	public String format(String format, Object[] parameters) {
		return ParameterizedMessage.format(format, parameters);
	}
}
