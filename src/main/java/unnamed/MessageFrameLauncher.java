/*
 * A Runnable that shows a new MessageFrame and, if a runtime exception occurs, logs its stack
 * trace rather than letting it leave run.
 */
package unnamed;

/** Opens a message window (the start of MessageFrame's main). */
class MessageFrameLauncher implements Runnable {

	@Override
	public void run() {
		try {
			new MessageFrame().setVisible(true);
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
