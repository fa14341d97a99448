/*
 * Helpers that act like a user on Swing windows. whenShown starts a daemon thread that polls
 * Window.getWindows every 50 ms for up to ten seconds. For the first showing window of the type
 * that its predicate accepts, it runs the action on the event thread. A new call interrupts the
 * previous wait, so only one is live at a time. answer builds on whenShown to set an option pane's
 * value, all walks a component tree depth first, and closeNew disposes the windows missing from a
 * list taken before the test.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** What a user does to a window that a test opens: waits for it to show, then acts on it. */
final class UserActions {

	private UserActions() {
	}

	/**
	 * The latest waiting thread, read and replaced only inside the synchronized whenShown, so that
	 * the next call can interrupt it.
	 */
	private static Thread pending;

	/**
	 * Once a window of {@code type} shows, runs {@code action} on it in the event thread. A wait that an
	 * earlier test left (its window never showed) ends here, so that it takes no later test's window.
	 */
	static <T extends Window> void whenShown(Class<T> type, Consumer<T> action) {
		whenShown(type, window -> true, action);
	}

	/** As {@link #whenShown(Class, Consumer)}, for the first window of {@code type} that {@code which} accepts. */
	static synchronized <T extends Window> void whenShown(Class<T> type, java.util.function.Predicate<T> which,
			Consumer<T> action) {
		if (pending != null) {
			pending.interrupt();
		}
		final Thread thread = new Thread(() -> {
			final long end = System.currentTimeMillis() + 10_000;
			// The interrupt flag is checked on every pass, and an InterruptedException from sleep
			// or invokeAndWait also returns, so an interrupted wait ends within one pass.
			while (System.currentTimeMillis() < end && !Thread.currentThread().isInterrupted()) {
				for (Window window : Window.getWindows()) {
					if (type.isInstance(window) && window.isShowing() && which.test(type.cast(window))) {
						try {
							SwingUtilities.invokeAndWait(() -> action.accept(type.cast(window)));
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							// Any other failure, such as the action throwing inside invokeAndWait,
							// is rethrown unchecked. That ends this background thread rather than
							// failing the test directly.
							throw new IllegalStateException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a wait still running cannot keep the JVM alive after the tests end.
		thread.setDaemon(true);
		pending = thread;
		thread.start();
	}

	/** Answers the option pane of the window with an option pane that shows next with {@code value}, after {@code before}. */
	static void answer(Object value, Consumer<Window> before) {
		// Setting the pane's value is what the dialog built by JOptionPane listens for in order to
		// close, as a click on an option would.
		whenShown(Window.class, window -> !all(window, JOptionPane.class).isEmpty(), window -> {
			before.accept(window);
			all(window, JOptionPane.class).get(0).setValue(value);
		});
	}

	/** The components of {@code type} in {@code container}, in the order of the tree. */
	static <T> List<T> all(Container container, Class<T> type) {
		final List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			// Every container is searched, including ones that match themselves, so the list is in
			// pre-order: a panel comes before the buttons inside it.
			if (c instanceof Container inner) {
				found.addAll(all(inner, type));
			}
		}
		return found;
	}

	/** Closes the windows that are not among {@code before}: those that a test opened. */
	static void closeNew(List<Window> before) throws Exception {
		// Disposal runs on the event thread, where Swing expects window changes.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (!before.contains(window)) {
					window.dispose();
				}
			}
		});
	}
}
