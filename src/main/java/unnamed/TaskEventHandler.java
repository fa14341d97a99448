/*
 * Declares one callback per lifecycle change of a task, each given the notification describing it;
 * implementors must supply all seven.
 */
package unnamed;

/** Hears what happens to a task: its start, pause, resume, end, cancel, stop and errors. */
public interface TaskEventHandler {

	void onStart(Notification notification);

	void onPause(Notification notification);

	void onResume(Notification notification);

	void onTaskFinished(Notification notification);

	void onTaskCancelled(Notification notification);

	void onStop(Notification notification);

	void onError(Notification notification);
}
