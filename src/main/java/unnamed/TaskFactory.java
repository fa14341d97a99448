/*
 * Builds a TaskGroup with one StartEvent per scene element, each running update for that element
 * with its own options. The attached editor is held in a static field, so one attach serves every
 * group made afterwards. Each update reads that field once and queues the redraw on the Swing
 * event thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Makes the update tasks of MainWindow2: one task per element, which recalculates it with its options and writes
 * what it did into the log. The tasks of one element type form a group, which runs as many at a time as the machine
 * has processors; the editor attached is redrawn after each task.
 */
public final class TaskFactory {

	private static EditorController editor;

	private TaskFactory() {
	}

	/** Redraws {@code controller}'s viewer after each update task. */
	public static void attach(EditorController controller) {
		editor = controller;
	}

	/** The group of update tasks of {@code nodes}, with the options {@code messages} (one per node), or null for none. */
	public static TaskGroup create(List<SceneElement> nodes, List<PropertyMap> messages, String projectName,
			PropertyMap settings, Context log) {
		// Empty input gives null rather than an empty group.
		if (nodes.isEmpty()) {
			return null;
		}
		final List<StartEvent> tasks = new ArrayList<>();
		// A LinkedHashSet keeps each type once, in order of first appearance: types A, B, A give
		// the groups [A, B].
		final Set<String> groups = new LinkedHashSet<>();
		for (int i = 0; i < nodes.size(); i++) {
			final SceneElement node = nodes.get(i);
			// messages must be at least as long as nodes; its i-th entry goes with the i-th node.
			final PropertyMap options = messages.get(i);
			groups.add(node.getType());
			tasks.add(new StartEvent(node.getName(), node.getType(), () -> update(node, options, projectName, log)));
		}
		// The parallelism is the processor count reported by the runtime when the group is
		// created.
		return new TaskGroup(tasks, new ArrayList<>(groups), Runtime.getRuntime().availableProcessors());
	}

	private static void update(SceneElement node, PropertyMap options, String projectName, Context log) {
		node.invalidate();
		node.setDirty(false);
		node.setStatus(options, false);
		node.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		if (log != null) {
			log.add(node.getName(), projectName);
		}
		// Read into a local so that a concurrent attach cannot change it between the null check
		// and the use.
		final EditorController controller = editor;
		if (controller != null) {
			// invokeLater queues the redraw on the event dispatch thread, whatever thread update
			// itself runs on.
			SwingUtilities.invokeLater(controller.refreshTarget::refresh);
		}
	}
}
