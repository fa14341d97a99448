/*
 * Forwards both progress messages and errors to the console as plain lines, with no mark telling
 * them apart.
 */
package unnamed;

/**
 * Shows the messages of a long step on the console of a {@link ConsoleInteraction}.
 */
public class ConsoleProgress implements ProgressListener {

	private final ConsoleInteraction console;

	public ConsoleProgress(ConsoleInteraction console) {
		this.console = console;
	}

	@Override
	public void showMessage(String message) {
		console.printLine(message);
	}

	@Override
	public void showError(String message) {
		console.printLine(message);
	}
}
