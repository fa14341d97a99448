/*
 * Holds one 4x4 transform for each step of a sequence, in a chain linked both ways, together with
 * a pending value that commit copies in; the step saves to and loads from JSON. An edit goes
 * setValue, then commit or reset, and commit also marks the step applied. appendTo turns a step
 * and its neighbour into a waypoint of a path, placed by offset from the path's last waypoint and
 * turned by the rotation between the two steps' transforms.
 */
package unnamed;

import geometry.Matrix42;
import geometry.Point3f;
import geometry.Vector3;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;

/**
 * A step of a sequence: the transform of the item at that step. A value taken from the item waits
 * until it is committed; a step takes part in the sequence while it is selected.
 */
public class Step {

	private Matrix42 transform;
	private Matrix42 value;
	private boolean selected = true;
	private boolean applied;
	private Step previous;
	private Step next;
	/**
	 * The duration used when the JSON has none; it is passed to each waypoint this step adds.
	 */
	private long duration = 1000;

	public Step() {
	}

	/** The step that {@link #save} wrote. */
	public Step(JsonObject json) {
		final JsonArray values = json.getJsonArray("transform");
		if (values != null) {
			transform = new Matrix42();
			// The elements are row-major: i / 4 is the row and i % 4 the column, so i = 6 is row
			// 1, column 2. Without a transform array the step stays undefined.
			for (int i = 0; i < 16; i++) {
				transform.setElement(i / 4, i % 4, (float) values.getJsonNumber(i).doubleValue());
			}
		}
		selected = json.getBoolean("selected", true);
		applied = json.getBoolean("applied", false);
		// Missing keys keep their defaults: selected true, applied false, duration 1000.
		duration = json.getJsonNumber("duration") == null ? duration : json.getJsonNumber("duration").longValue();
	}

	public boolean save(JsonObjectBuilder json) {
		// A step without a transform writes no array, which the JSON constructor reads back as
		// undefined.
		if (transform != null) {
			final JsonArrayBuilder values = Json.createArrayBuilder();
			for (int i = 0; i < 16; i++) {
				values.add(transform.getElement(i / 4, i % 4));
			}
			json.add("transform", values);
		}
		json.add("selected", selected).add("applied", applied).add("duration", duration);
		// Always returns true.
		return true;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(Matrix42 transform) {
		this.transform = transform;
	}

	/** True when the step has a transform. */
	public boolean isDefined() {
		return transform != null;
	}

	public boolean isEnabled() {
		return selected;
	}

	/** Whether the step takes part in the sequence. */
	public Boolean getValue() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Takes {@code value} as the step's transform to be; {@link #commit()} makes it the transform. */
	public void setValue(Matrix42 value) {
		this.value = value;
	}

	public void commit() {
		if (value != null) {
			// The value is copied, so later changes to the passed matrix do not reach the
			// transform. Without a value, commit only marks the step applied, and the value is
			// kept for a later commit.
			transform = new Matrix42(value);
		}
		applied = true;
	}

	/** Forgets the value not committed. */
	public void reset() {
		value = null;
	}

	public boolean isApplied() {
		return applied;
	}

	public boolean isComplete() {
		return transform != null;
	}

	/** The place of the step: its transform's translation. */
	public Point3f getPosition() {
		// The translation column m03, m13, m23; without a transform the origin is returned.
		return transform == null ? new Point3f() : new Point3f(transform.m03, transform.m13, transform.m23);
	}

	/** Follows {@code step} (which then leads to no other); with {@code clone} a step without transform takes a copy of its transform. */
	public void linkPrevious(Step step, boolean clone) {
		// Only this step's previous link is set, and the given step's next link is cleared rather
		// than pointed here, unlike linkNext, which links both sides.
		previous = step;
		step.next = null;
		// Only a missing transform is filled in; an existing one is kept.
		if (clone && transform == null && step.transform != null) {
			transform = new Matrix42(step.transform);
		}
	}

	/** Leads to {@code step}; with {@code clone} a step without transform takes a copy of this one's. */
	public void linkNext(Step step, boolean clone) {
		next = step;
		step.previous = this;
		if (clone && step.transform == null && transform != null) {
			step.transform = new Matrix42(transform);
		}
	}

	/**
	 * Adds a way to {@code path} as its waypoint {@code index}: from {@code from} to this step (to the
	 * step it leads to, when it leads to one), with the turn between the two steps.
	 */
	public void appendTo(NamedItem path, Point3f from, int index) {
		// When the step has a next step the way runs from this step to the next; otherwise it runs
		// from the previous step to this one, and start is null for a step with no links.
		final Step start = next != null ? this : previous;
		final Step end = next != null ? next : this;
		final Point3f here = end.getPosition();
		final Vector3 place = new Vector3();
		// The new place is the last waypoint moved by the step's offset, or the offset from the
		// origin for the first waypoint; for example, last (1,0,0), from (0,0,0) and here (2,1,0)
		// give (3,1,0).
		if (!path.getSatellites().isEmpty()) {
			place.set(path.getSatellites().get(path.getSatellites().size() - 1).getPosition());
		}
		place.x += here.x - from.x;
		place.y += here.y - from.y;
		place.z += here.z - from.z;
		// A zero turn about z stays in place when either step lacks a transform.
		final AxisAngle4d turn = new AxisAngle4d(0, 0, 1, 0);
		if (start != null && start.transform != null && end.transform != null) {
			final Matrix3d before = new Matrix3d();
			final Matrix3d after = new Matrix3d();
			start.transform.getRotationScale(before);
			end.transform.getRotationScale(after);
			// Multiplying the inverse of the start rotation by the end rotation gives the rotation
			// that takes the start orientation to the end one.
			before.invert();
			before.mul(after);
			turn.set(before);
		}
		// Angle and axis are passed apart, with this step's own duration rather than the end
		// step's.
		path.addSatellite(index, place, (float) turn.angle,
				new geometry.CelestialBody((float) turn.x, (float) turn.y, (float) turn.z), new geometry.Point32(),
				duration, "");
	}
}
