/*
 * Holds two separate pieces of state. One is a list of notification entries, mirrored as
 * components in a vertical BoxLayout panel. The other maps progress tasks to the panels attached
 * to them. The notification list changes only on the event thread, and show and replace post their
 * work there. start takes a task's panel out of the map, then sets its text and closes it on the
 * event thread.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Runs progress tasks and shows each in the progress panel it was attached to; it is also the
 * notification centre, which lists the notification cards until the user dismisses them.
 */
public class Factory {

	/**
	 * Kept in step with the components of notifications; show and dismissed change both together.
	 */
	private final java.util.List<Entry> entries = new java.util.ArrayList<>();
	private final javax.swing.JPanel notifications = new javax.swing.JPanel();

	public Factory() {
		notifications.setLayout(new javax.swing.BoxLayout(notifications, javax.swing.BoxLayout.Y_AXIS));
	}

	/** A card with {@code title}, {@code message} and an action button that runs {@code action}. */
	public Entry createMessage(String title, String message, String actionText, java.awt.event.ActionListener action) {
		final NotificationPanel card = new NotificationPanel(this);
		card.setTitle(title);
		card.setMessage(message);
		card.setActionText(actionText);
		card.addOkListener(action);
		return card;
	}

	/** A progress card titled {@code title} at {@code start} percent, which this centre lists once shown. */
	public Entry createProgress(String title, int start) {
		// The call with a String and an int matches the varargs create, not the static one. That
		// create sets only the title, so the start value is applied here.
		final TaskStatus progress = (TaskStatus) create(title, start);
		progress.setFactory(this);
		progress.setProgress(start);
		return progress;
	}

	/** Takes {@code old} out of the centre (in the event thread), for {@code card} to be shown in its place. */
	public void replace(Entry old, Entry card) {
		// Only old is handled here, later on the event thread, so this runs after show calls
		// queued before it.
		SwingUtilities.invokeLater(() -> dismissed(old));
	}

	/** Lists {@code entry} in the centre (in the event thread, after what was asked of the centre before). */
	public void show(Entry entry) {
		// Off the event thread the call posts itself again and returns; invokeLater keeps calls in
		// order.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> show(entry));
			return;
		}
		entries.add(entry);
		// dismissed removes whatever getView(ViewType.LIST) returns at that time, so removal
		// relies on it giving the same panel added here.
		notifications.add(entry.getView(ViewType.LIST));
		update();
	}

	/** The listener of a card's dismiss button. */
	public java.awt.event.ActionListener createActionListener(Entry entry) {
		// Calls only the card's notifyDismissed; dismissed is not called here.
		return _ -> entry.notifyDismissed();
	}

	/** Takes a dismissed card out of the centre. */
	public void dismissed(Entry entry) {
		entries.remove(entry);
		notifications.remove(entry.getView(ViewType.LIST));
		update();
	}

	/** Lays the listed cards out again. */
	public void update() {
		notifications.revalidate();
		notifications.repaint();
	}

	/** The panel that lists the cards. */
	public javax.swing.JPanel getNotificationView() {
		return notifications;
	}

	private final Map<ProgressTask, ProgressPanel> panels = new HashMap<>();

	public void attach(ProgressPanel panel, ProgressTask task) {
		panels.put(task, panel);
	}

	/** Starts {@code task}: its panel shows its text and closes when done. */
	public void start(ProgressTask task) {
		// Removing the mapping means a panel is updated and closed once; a task with no attached
		// panel causes nothing.
		final ProgressPanel panel = panels.remove(task);
		if (panel != null) {
			SwingUtilities.invokeLater(() -> {
				panel.setStatusText(task.getText());
				panel.close();
			});
		}
	}

	/** A new progress titled {@code title}, with {@code message}, at {@code done} percent. */
	public static TaskStatus create(String title, String message, float done) {
		final TaskStatus progress = new TaskStatus();
		progress.setTitle(title);
		progress.setMessage(message);
		progress.setProgress(done);
		return progress;
	}

	/** A new progress; {@code args} are its title (first) and its start value. */
	public Object create(Object... args) {
		final TaskStatus progress = new TaskStatus();
		// Only args[0] is read; null or no arguments leave the title unset.
		if (args.length > 0 && args[0] != null) {
			progress.setTitle(args[0].toString());
		}
		return progress;
	}
}
