/*
 * Holds a task's title, message, progress percent and failure, and pushes each change to three
 * places: the log while shown, an optional listener, and a Swing card built lazily. The same
 * object is a notification-centre Entry, whose string item list also serves as a categorised
 * message log read back by getLog. Setters call refreshLayout, which updates the label and bar
 * even before the card exists, so a card built later starts current. The factory, once set, is
 * told when the card's dismiss button is pressed.
 */
package unnamed;

/**
 * The progress of a background task: running, done or failed with a message. It is also a card of the
 * notification centre ({@link Factory}), which shows its title and its progress bar with its message.
 */
public class TaskStatus implements Entry {

	private boolean done;
	private String failure;

	public void complete() {
		done = true;
	}

	public void fail(String message) {
		// A failure also marks the task done; a non-null failure turns the message type to ERROR
		// and the bar text to the failure.
		done = true;
		failure = message;
		refreshLayout();
	}

	/** The failure message, or null when the task did not fail. */
	public String getFailure() {
		return failure;
	}

	private String title = "";
	private String message = "";
	/**
	 * Set by show and setActive(true), cleared by close and finish; it gates only the logging of
	 * messages.
	 */
	private boolean shown;

	public void setTitle(String title) {
		this.title = title;
		refreshLayout();
	}

	public String getTitle() {
		return title;
	}

	/** Shows the progress: the message is logged as it changes. */
	public void show() {
		shown = true;
	}

	public void setMessage(String message) {
		this.message = message;
		if (shown) {
			Log.logger.info(title + ": " + message);
		}
		// The listener gets the current progress along with the new message, so it always receives
		// both values.
		if (listener != null) {
			listener.accept(progress, message);
		}
		refreshLayout();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Only one listener is held; a later withListener replaces the earlier one.
	 */
	private java.util.function.BiConsumer<Float, String> listener;

	/** This progress, which also tells {@code listener} of its share done (in percent) and its message. */
	public TaskStatus withListener(java.util.function.BiConsumer<Float, String> listener) {
		this.listener = listener;
		return this;
	}

	/** The messages of the level {@code level} (those added under its name). */
	public java.util.List<IssueConfig> getLog(org.apache.logging.log4j.Level level) {
		// Picks the items that start with the level name and ": ", as addMessage writes them:
		// addMessage("ERROR", "x") stores "ERROR: x", which getLog(Level.ERROR) finds.
		return getItems().stream().filter(item -> item.startsWith(level.name() + ": ")).map(IssueConfig::new).toList();
	}

	/** Adds {@code message} of the kind {@code category} to the messages. */
	public void addMessage(String category, String message) {
		addItem(category + ": " + message);
	}

	/** Shows {@code text} as the progress's message. */
	public void display(String text) {
		setMessage(text);
	}

	/** Starts the section {@code section}, with {@code info} as its message. */
	public void display(String section, ItemInfo info) {
		// section also sets the message, so the section's title is replaced at once by the item's
		// name.
		section(section);
		setMessage(info.getName());
	}

	public void display(ItemInfo info) {
		setMessage(info.getName());
	}

	private float progress;

	/** The share of the task that is done, in percent. */
	public void setProgress(float progress) {
		// Not clamped here; the bar rounds the value and its model keeps it within 0 to 100.
		this.progress = progress;
		if (listener != null) {
			listener.accept(progress, message);
		}
		refreshLayout();
	}

	public float getProgress() {
		return progress;
	}

	/** What a task reports its progress to: its share done (0 to 1) and a message. */
	public java.util.function.BiConsumer<Float, String> getProgressListener() {
		// Converts a fraction to percent: a report of 0.25 sets the progress to 25, then the
		// message, so the listener hears twice, the first time with the old message.
		return (done, text) -> {
			setProgress(100f * done);
			setMessage(text);
		};
	}

	/** Shows the progress while active; inactive, it closes. */
	public void setActive(boolean active) {
		if (active) {
			show();
		} else {
			close();
		}
	}

	/** Closes the progress: the task is done. */
	public void close() {
		// Stops message logging and marks the task done, but keeps the card and any failure.
		shown = false;
		complete();
	}
	/** A log of the task: a new section starts with its title. */
	public void section(String title) {
		setMessage(title);
	}

	public void info(String message) {
		Log.logger.info(title + ": " + message);
	}

	/** Logs the error; the task fails with it. */
	public void error(String message) {
		Log.logger.error(title + ": " + message);
		fail(message);
	}

	public void logException(Throwable error) {
		Log.logger.error(Log.stackTrace(error));
		fail(String.valueOf(error.getMessage()));
	}

	/** The log is complete: the progress closes, failed or not. */
	public void finish() {
		shown = false;
		done = true;
	}

	// ---- the progress as a card of the notification centre

	private Factory factory;
	private int selectedIndex;
	private final java.util.List<String> items = new java.util.ArrayList<>();
	private javax.swing.JPanel view;
	private final javax.swing.JLabel titleLabel = new javax.swing.JLabel();
	private final javax.swing.JProgressBar bar = new javax.swing.JProgressBar(0, 100);
	private final javax.swing.JButton dismissButton = new javax.swing.JButton("x");

	/** The centre that lists the card; its dismiss button takes the card out of it. */
	public void setFactory(Factory factory) {
		this.factory = factory;
	}

	@Override
	public void setSelectedIndex(int value) {
		selectedIndex = value;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public MessageType getMessageType() {
		return failure != null ? MessageType.ERROR : MessageType.INFORMATION;
	}

	/** The card: its title above its progress bar, which shows the message, and its dismiss button. */
	@Override
	public javax.swing.JPanel getView(ViewType viewType) {
		// Built on the first call only, so the dismiss listener is added once; the view type is
		// not consulted, so every type gets the same panel.
		if (view == null) {
			view = new javax.swing.JPanel(new java.awt.BorderLayout());
			bar.setStringPainted(true);
			dismissButton.addActionListener(_ -> notifyDismissed());
			view.add(titleLabel, java.awt.BorderLayout.NORTH);
			view.add(bar, java.awt.BorderLayout.CENTER);
			view.add(dismissButton, java.awt.BorderLayout.EAST);
			refreshLayout();
		}
		return view;
	}

	@Override
	public void refreshLayout() {
		titleLabel.setText(title);
		// Rounds the percent: 49.5 shows as 50.
		bar.setValue(Math.round(progress));
		// A failure, once set, stays on the bar in place of any later message.
		bar.setString(failure != null ? failure : message);
		// Before getView has built the panel, only the label and the bar are updated.
		if (view != null) {
			view.revalidate();
			view.repaint();
		}
	}

	@Override
	public javax.swing.AbstractButton getDismissButton() {
		return dismissButton;
	}

	@Override
	public java.util.List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] added) {
		items.addAll(java.util.Arrays.asList(added));
	}

	@Override
	public void removeItem(String item) {
		// List.remove drops only the first equal item.
		items.remove(item);
	}

	@Override
	public void removeItems(String[] removed) {
		// removeAll drops every item equal to one of those given.
		items.removeAll(java.util.Arrays.asList(removed));
	}

	@Override
	public void notifyDismissed() {
		if (factory != null) {
			factory.dismissed(this);
		}
	}

	@Override
	public void updateText(String title, String message) {
		setTitle(title);
		setMessage(message);
	}

	@Override
	public Settings getDetails() {
		return null;
	}

	/** The progress at a percentage (null for none), with its message. */
	public void accept(Float percent, String message) {
		// A percent of 42.6 with "copy" gives the message "43% copy"; the percent goes into the
		// text, not into the bar.
		setMessage(percent == null ? message : Math.round(percent) + "% " + message);
	}

	/** A progress whose reports go to {@code target}, the failures to this one. */
	public TaskStatus wrap(java.util.function.BiConsumer<Float, String> target) {
		final TaskStatus outer = this;
		return new TaskStatus() {
			@Override
			public void accept(Float percent, String message) {
				target.accept(percent, message);
			}

			@Override
			public void fail(String message) {
				outer.fail(message);
			}
		};
	}

	public void reportStatus(String message) {
		setMessage(message);
	}

	public void reportWarning(String message) {
		Log.logger.warn(title + ": " + message);
	}

	public void reportError(String message) {
		error(message);
	}

	public void reportFailure(String message, Throwable cause) {
		// Logs the cause's stack trace together with the message, then fails with the message
		// alone.
		Log.logger.error(Log.stackTrace(cause, message));
		fail(message);
	}

	public void reportException(Throwable error) {
		logException(error);
	}
}
