/*
 * A list widget of entity names kept in step with a list of the entities themselves: attach adds
 * to both, detach removes from both, and the names model is what the list shows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** The list of the planner window where entities are attached for a closer look. */
public class EntityHandler extends JList<String> {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<String> names = new DefaultListModel<>();
	/**
	 * Same order as names; an entity appears at most once, compared by equals.
	 */
	private final List<Entity> attached = new ArrayList<>();

	public EntityHandler() {
		setModel(names);
	}

	public void attach(MainWindow3 window, Entity entity) {
		if (!attached.contains(entity)) {
			attached.add(entity);
			names.addElement(entity.getName());
		}
	}

	public void detach(MainWindow3 window, Entity entity) {
		if (attached.remove(entity)) {
			names.removeElement(entity.getName());
		}
	}

	/**
	 * The live list, not a copy; changing it directly leaves the shown names out of step.
	 */
	public List<Entity> getAttached() {
		return attached;
	}
}
