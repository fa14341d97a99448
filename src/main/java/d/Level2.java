/*
 * Names the levels a published project can be meant for, each labelled through its message.
 */
package d;

import unnamed.Messages;

/** The level a published project is meant for; NONE before one is chosen. */
public enum Level2 {
	NONE, BASIC, STANDARD, ADVANCED;

	/** The level's text: the message of its name. */
	public String getLabel() {
		return Messages.get(name());
	}
}
