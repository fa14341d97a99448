/*
 * Holds the factory the task was made with and a status text, which is empty until setText is
 * called.
 */
package unnamed;

/** A step of work shown in a progress panel, run by a {@link Factory}. */
public class ProgressTask {

	private final Factory factory;
	private String text = "";

	public ProgressTask(Factory factory) {
		this.factory = factory;
	}

	public Factory getFactory() {
		return factory;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
