/*
 * Uses the given text as the key, and getText returns that key, so it returns exactly the text
 * passed in.
 */
package unnamed;

/** A message given as its text rather than as a key. */
public class CustomMessage extends Messages {

	public CustomMessage(String text) {
		super(text);
	}

	@Override
	public String getText() {
		return getKey();
	}
}
