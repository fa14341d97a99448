/*
 * Extends Employee with sequencer data: level and node ids, a type code, an item of any type, key
 * frames, entities, and an active flag with a route. The constructor sets the transform and gives
 * the start and end calendars the same instant, so a new page has zero duration.
 */
package unnamed;

import geometry.Matrix42;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A node of the sequencer: a take that stands at a named place (its transform), with its key frames, the entities placed
 * on it and the item it holds (an annotation for a node of type 1).
 */
public class Page extends Employee implements Building {

	private final String levelId;
	private final String id;
	private int type;
	private Object item;
	private final List<FrameBase> frames = new ArrayList<>();
	private final List<Entity> entities = new ArrayList<>();

	public Page(String levelId, String id, String name, long time, Matrix42 transform) {
		super(name);
		this.levelId = levelId;
		this.id = id;
		setTransform(transform);
		getStart().setTimeInMillis(time);
		getEnd().setTimeInMillis(time);
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getItem() {
		return item;
	}

	public void setItem(Object item) {
		this.item = item;
	}

	/**
	 * Returns the start calendar itself, so changes made to it move the page's start.
	 */
	public Calendar getCalendar() {
		return getStart();
	}

	public List<FrameBase> getFrames() {
		// The live list; addFrames appends and keeps duplicates.
		return frames;
	}

	public void addFrames(List<? extends FrameBase> added) {
		frames.addAll(added);
	}

	/** The entity named {@code name}, or null. */
	public Entity findEntity(String name) {
		// A linear search comparing names with equals; when names repeat, the first match wins.
		for (Entity entity : entities) {
			if (entity.getName().equals(name)) {
				return entity;
			}
		}
		return null;
	}

	public void removeEntity(Entity entity) {
		// Removes the first equal entry; an entity that is not present is ignored.
		entities.remove(entity);
	}

	private boolean active;
	private Object route;

	/** True when the page takes part in the plan's routes. */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Object getRoute() {
		return route;
	}

	/** Sets the page's route (null: none). */
	public void setRoute(Object route, boolean notify) {
		this.route = route;
	}
}
