/*
 * Names the steps a project goes through toward publishing, each labelled through its message.
 */
package d;

import unnamed.Messages;

/** Where a project is on its way out: edited, compiled, or copied to its published folder. */
public enum Stage {
	DESIGN, COMPILED, PUBLISHED;

	/** The stage's text: the message of its name. */
	public String getLabel() {
		return Messages.get(name());
	}
}
