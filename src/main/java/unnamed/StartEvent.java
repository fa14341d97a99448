/*
 * Serves two roles: a session start that passes progress text and percentages to an optional
 * listener, and a group task that runs its work once on a daemon thread. execute marks the task
 * started; the thread then checks for cancellation, tells the handlers of the start, runs the work
 * and reports finish or error. Every notification exposes the same property map. The flags are
 * volatile because both the worker thread and callers read them, and handlers sit in a
 * copy-on-write list so they can be added or removed while a notification walks it.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start of a session, with the listener that shows its progress; also a task of a task group: named work of a
 * group that runs on its own thread and tells its handlers when it ends, fails or is cancelled.
 */
public class StartEvent {

	private final ProgressListener listener;

	public StartEvent(ProgressListener listener) {
		this.listener = listener;
	}

	private TaskStatus appearance;

	/** The event's progress as the user follows it: its messages go to the event's listener. */
	public TaskStatus getAppearance() {
		// The status is made on first use and kept, so every caller shares one. Its done value is
		// ignored, and messages are dropped when there is no listener.
		if (appearance == null) {
			appearance = new TaskStatus().withListener((done, text) -> {
				if (listener != null) {
					listener.showMessage(text);
				}
			});
		}
		return appearance;
	}

	public ProgressListener getListener() {
		return listener;
	}

	private String name;
	private String group;
	private Runnable work;
	private volatile boolean started;
	private volatile boolean done;
	private volatile boolean cancelled;
	private final List<TaskEventHandler> handlers = new CopyOnWriteArrayList<>();
	private final PropertyMap properties = new PropertyMap();

	/** A task of the group {@code group} (null: the first group) that runs {@code work}. */
	public StartEvent(String name, String group, Runnable work) {
		// Chains with a null listener, so a task's progress is kept only in its progress field.
		this((ProgressListener) null);
		this.name = name;
		this.group = group;
		this.work = work;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void addHandler(TaskEventHandler handler) {
		handlers.add(handler);
	}

	public void removeHandler(TaskEventHandler handler) {
		handlers.remove(handler);
	}

	/** Cancels the task unless it has ended; a task that has not run yet will not run. */
	public void cancel() {
		// A cancel after the work has ended has no effect. The flag is read only before the work
		// begins, so work already running is not stopped.
		if (!done) {
			cancelled = true;
		}
	}

	/** Runs the work once, on a thread of its own. */
	public void execute() {
		// A second call returns at once. started is set before the thread exists, so even a task
		// that was cancelled beforehand counts as started.
		if (started) {
			return;
		}
		started = true;
		final Notification notification = () -> properties;
		final Thread thread = new Thread(() -> {
			// A task cancelled before its thread ran reports only onTaskCancelled, and its done
			// flag stays false.
			if (cancelled) {
				handlers.forEach(handler -> handler.onTaskCancelled(notification));
				return;
			}
			handlers.forEach(handler -> handler.onStart(notification));
			try {
				work.run();
				// done is set before the handlers run, so a handler sees isDone as true.
				done = true;
				handlers.forEach(handler -> handler.onTaskFinished(notification));
			} catch (RuntimeException e) {
				done = true;
				Log.logger.error(Log.stackTrace(e));
				handlers.forEach(handler -> handler.onError(notification));
			}
		}, name == null ? "task" : name);
		// As a daemon thread, a running task does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/** The properties of the task (such as the item it works on). */
	public PropertyMap getProperties() {
		return properties;
	}

	public PropertyMap getPropertyMap() {
		return properties;
	}

	private int progress;
	private TaskProgress taskProgress;

	/** How far the task has come, in percent. */
	public int getProgress() {
		return progress;
	}

	/** What takes the task's progress: the event itself. */
	public StartEvent getProgressHandler() {
		return this;
	}

	/** The task has come {@code percent} percent of its way; its listener shows it. */
	public void setProgress(int percent) {
		progress = percent;
		if (listener != null) {
			// The percent is scaled to a fraction; for example, 40 becomes 0.4.
			listener.setProgress(percent / 100.0);
		}
	}

	/** The staged progress of the task that this one is part of, or null. */
	public TaskProgress getTaskProgress() {
		return taskProgress;
	}

	public void setTaskProgress(TaskProgress taskProgress) {
		this.taskProgress = taskProgress;
	}
}
