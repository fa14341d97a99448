/*
 * Pairs each message kind with a JOptionPane message-type constant, and the last two kinds both
 * use the plain style. getKey gives the constant's lower-case name; for example, MESSAGEWITHACTION
 * gives messagewithaction.
 */
package unnamed;

import javax.swing.JOptionPane;

/** The kind of a message shown to the user. */
public enum MessageType {
	ERROR(JOptionPane.ERROR_MESSAGE), WARNING(JOptionPane.WARNING_MESSAGE), QUESTION(JOptionPane.QUESTION_MESSAGE),
	INFORMATION(JOptionPane.INFORMATION_MESSAGE), MESSAGEWITHACTION(JOptionPane.PLAIN_MESSAGE),
	SUBSCRIPTIONNOTIFICATION(JOptionPane.PLAIN_MESSAGE);

	private final int optionType;

	MessageType(int optionType) {
		this.optionType = optionType;
	}

	/** The JOptionPane message type. */
	public int getOptionType() {
		return optionType;
	}

	public String getKey() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}
