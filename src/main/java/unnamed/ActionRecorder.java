/*
 * Joins each command and its item into one text line with a space between them, appends the line
 * to a list and logs it at debug level.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps the commands offered on the plan's items, each with its item, in the log and in order. */
public class ActionRecorder {

	/**
	 * The list is static, so every ActionRecorder writes to one shared list, and getRecorded hands
	 * that list out directly.
	 */
	private static final List<String> recorded = new ArrayList<>();

	/** Records that {@code command} is offered for {@code item}. */
	public void record(String command, Object item) {
		final String line = command + " " + item;
		recorded.add(line);
		Log.logger.debug(line);
	}

	public static List<String> getRecorded() {
		return recorded;
	}
}
